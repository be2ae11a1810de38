/*
 * Drives the article page and the screens reached from it against the portal. An article is opened
 * either as a list tap does it, by pushing the parsed Archives onto MemoryCacheClientSingle before
 * NewsDetailActivity is built, or by a push intent that passes through WelcomeActivity and
 * MainActivity. The tests then check the URL the WebView loaded, the toasts, dialogs and popups,
 * the ShareSDK log line, and the portal's own records read back with call. Every check on a portal
 * answer goes through await, because the app's network work is asynchronous.
 */
package cn.sylalio.topnews9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.bearFramework.view.ImageShowViewPager;
import cn.sylalio.topnews9.adapter.CommentAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.Comment;
import cn.sylalio.topnews9.model.HorizonArchives;
import cn.sylalio.topnews9.parser.HorizonParser;
import cn.sylalio.topnews9.ui.CommentDetailActivity;
import cn.sylalio.topnews9.ui.ImageShowActivity;
import cn.sylalio.topnews9.ui.LoginActivity;
import cn.sylalio.topnews9.ui.MainActivity;
import cn.sylalio.topnews9.ui.NewsDetailActivity;
import cn.sylalio.topnews9.ui.PicNewsActivity;
import cn.sylalio.topnews9.ui.TopNews9Brother;
import cn.sylalio.topnews9.ui.WelcomeActivity;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Article page, its comments, share, reading settings, image viewer and push-opened articles. */
public class ArticleTest extends AppTestBase {
	/**
	 * Loaded URLs are checked as this prefix plus the id, followed either by a # fragment carrying
	 * the reading settings or by an &uid= parameter when the link is shared.
	 */
	static final String PAGE = "http://www.newsportal.example/article.php?id=";

	/** The portal's answer to an app call (test setup and checks). */
	static String call(String query) throws Exception {
		// Prepends the app API path, so a query such as "index&a=getArticle&id=2" becomes
		// c=index&a=getArticle&id=2. The null form makes the request a GET.
		return call("http://www.newsportal.example/index.php?m=app&c=" + query, null);
	}
	/** Puts the article into the memory cache as a list tap does and opens the article page. */
	static NewsDetailActivity openArticle(String id) throws Exception {
		// The envelope's body is read as text and parsed again into Archives, the type a list tap
		// hands on.
		String body = JSON.parseObject(call("index&a=getArticle&id=" + id)).getString("body");
		// The intent built below carries no extras, so the page can only get its article from what
		// is pushed here.
		MemoryCacheClientSingle.getInstance().push(JSON.parseObject(body, Archives.class));
		return Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)).setup().get();
	}

	/** Logs the test user in on the login screen. */
	static void logIn(LoginActivity login) {
		login(login, "demo@newsportal.example", "123456");
		// The click returns at once and the login answer arrives later, so the test waits for the
		// static login flag.
		await("the login", () -> BaseApplication.isLogin);
	}
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static PopupWindow latestPopup() {
		// Robolectric's shadow application records the last popup window shown. That is how the
		// share and settings panels are reached.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A push as JPush delivers it: WelcomeActivity with the extra, through MainActivity to the article page. */
	static NewsDetailActivity pushed(String extra) {
		// The push's JSON payload travels under the cn.jpush.android.EXTRA key.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
				.putExtra("cn.jpush.android.EXTRA", extra);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, push).setup().get();
		// With a push extra the welcome screen hands off at once and finishes instead of staying
		// on its splash.
		assertTrue(welcome.isFinishing());
		// MainActivity is built from the intent WelcomeActivity started, so the payload reaches
		// it. next then asserts that MainActivity went on to open the article page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		return next(main, NewsDetailActivity.class);
	}

	@Test
	public void articlePageFromChannelList() {
		// tt_font is stored as "l" before the app starts, so the loaded URL must carry tt_font=l
		// instead of the S seen in the other tests.
		RuntimeEnvironment.getApplication().getSharedPreferences("topnews9", Context.MODE_PRIVATE).edit().putString("tt_font", "l").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		await("the channel grid", () -> grid.getAdapter().getCount() > 0);
		// Grid item 0 opens TopNews9Brother, the article list of that channel.
		grid.performItemClick(null, 0, 0);
		TopNews9Brother channel = next(main, TopNews9Brother.class);
		ListView list = ((PullToRefreshListView) channel.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		await("the article list", () -> list.getAdapter().getCount() > 2);
		Archives first = (Archives) list.getItemAtPosition(2); // after the pull header and the focus pager
		assertEquals("城市夜跑成新风尚", first.title);
		list.performItemClick(null, 2, 2);
		NewsDetailActivity page = next(channel, NewsDetailActivity.class);
		// Article 1 shows a count of 2, the same value badPushAndPortalOutOfReach expects after
		// its send fails.
		assertEquals("2", text(page.getWindow().getDecorView(), R.id.news_comment_count));
		// The fragment lists daymode, font and image in that order. Daymode and image are 1
		// because nothing is stored for them, and font is the stored l.
		assertEquals(PAGE + "1#tt_daymode=1&tt_font=l&tt_image=1", loaded(page));
	}

	@Test
	public void commentFromArticlePage() throws Exception {
		NewsDetailActivity page = openArticle("2");
		// Tapping the comment entry swaps the bottom bar for the input bar: one view becomes
		// visible and the other gone.
		page.findViewById(R.id.content_bottom_lyt_comment).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.conment_layout_bottom).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_layout).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.conment_et_detail);
		View send = page.findViewById(R.id.btn_conment_send);
		// Sending an empty box shows no toast at all, so the count is still 0 afterwards.
		send.performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		input.setText("好文章");
		// Both the 3-character text and the 140-character text are refused. That makes two toasts
		// in total, the latest being the length message.
		send.performClick();
		input.setText("长".repeat(140));
		send.performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("评论内容为6-140个字符！", ShadowToast.getTextOfLatestToast());
		input.setText("希望下次测一下拍照");
		send.performClick();
		TextView count = (TextView) page.findViewById(R.id.news_comment_count);
		// The count text is set from the portal's answer, so reading 2 there means the send has
		// finished.
		await("the comment answer", () -> "2".equals(count.getText().toString()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Reads the portal's first comment page to confirm the comment was stored, not only shown.
		assertTrue(call("Comments&a=getComments&aid=2&page=1").contains("希望下次测一下拍照"));
	}

	@Test
	public void commentList() throws Exception {
		// Twelve comments are sent to article 3 through the API, so the list needs two pages of
		// ten.
		for (int i = 1; i <= 12; i++) {
			call("Comments&a=sendComment&aid=3&msg=note" + i);
		}
		NewsDetailActivity page = openArticle("3");
		page.findViewById(R.id.content_bottom_lyt_comment_number).performClick();
		CommentDetailActivity comments = next(page, CommentDetailActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// Two rows come before the ten comments of page 1, and the row at position 1 shows the
		// article's title.
		await("page 1", () -> list.getAdapter().getCount() == 2 + 10);
		assertEquals("社区菜园让邻里更亲近", text(list.getAdapter().getView(1, null, list), R.id.comment_title));
		AtomicInteger told = notices(list);
		pullUp(pull);
		// Page 2 holds the remaining two comments, so the total is 2 + 12. Position 13, the last
		// row, holds note1, the first comment sent, so the newest comments come first.
		await("page 2", () -> list.getAdapter().getCount() == 2 + 12);
		assertEquals(1, told.get()); // the list shown is told of page 2
		assertEquals("note1", ((Comment) list.getItemAtPosition(13)).msg);

		// While logged out, the comment button shows a hint toast and opens the login screen. The
		// dialog it opens is kept so the test can use it after logging in.
		comments.findViewById(R.id.comment_comment).performClick();
		assertEquals("请让大家知道你的存在哦", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		logIn(next(comments, LoginActivity.class));
		((EditText) dialog.findViewById(R.id.dialog_coment_content)).setText("菜园真不错");
		// After the send the list returns to page 1 with the new comment first, at position 2,
		// signed with the test user's nickname.
		dialog.findViewById(R.id.ivTitleBtnRigh_dialog).performClick();
		await("page 1 again", () -> list.getAdapter().getCount() == 2 + 10
				&& "菜园真不错".equals(((Comment) list.getItemAtPosition(2)).msg));
		assertEquals("九哥读者", ((Comment) list.getItemAtPosition(2)).nickname);
		// The back button finishes the comment screen.
		comments.findViewById(R.id.button_back).performClick();
		assertTrue(comments.isFinishing());
	}

	/**
	 * Each msg is drawn into a bitmap shown in an ImageView. NATIVE graphics mode makes that
	 * drawing real, so the bitmap height depends on the number of lines.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void multiLineCommentGetsRoomForEachLine() {
		// The second comment contains an escaped newline, so it renders as two lines of the same
		// text.
		List<Comment> both = JSON.parseArray("[{\"msg\":\"第一行\"},{\"msg\":\"第一行\\n第二行\"}]", Comment.class);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), both);
		int one = ((BitmapDrawable) ((ImageView) adapter.getView(0, null, parent).findViewById(R.id.comment_msg)).getDrawable()).getBitmap().getHeight();
		int two = ((BitmapDrawable) ((ImageView) adapter.getView(1, null, parent).findViewById(R.id.comment_msg)).getDrawable()).getBitmap().getHeight();
		// Integer arithmetic: if one line is 40 px high, two lines must be over 60 px.
		assertTrue(one + " / " + two, two > one * 3 / 2);
	}

	@Test
	public void linksInArticlePage() throws Exception {
		NewsDetailActivity page = openArticle("7");
		WebView web = (WebView) page.findViewById(R.id.wv);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String own = loaded(page);
		// Returning true means the page handles the link itself. A foreign host goes to an
		// ACTION_VIEW intent, and the WebView keeps its current URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/story.html"));
		assertEquals(own, loaded(page)); // another site gets neither the bridge nor the uid
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/story.html", browser.getDataString());
		// A portal article link loads in the same WebView, here with no settings fragment added.
		assertTrue(client.shouldOverrideUrlLoading(web, PAGE + "8"));
		assertEquals(PAGE + "8", loaded(page));

		// Two history entries give the WebView something to go back to, so the back key goes back
		// in the WebView.
		shadowOf(web).pushEntryToHistory(own);
		shadowOf(web).pushEntryToHistory(PAGE + "8");
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations()); // back to the article, which stays open
		assertFalse(page.isFinishing());
	}

	@Test
	public void shareToSevenTargets() throws Exception {
		// Logging in first sets BaseApplication.key, which appears as the uid in shared links.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		NewsDetailActivity page = openArticle("4");
		// The loop makes one pass per target and reopens the popup each time, because choosing a
		// target closes it.
		for (int i = 0; i < 7; i++) {
			page.findViewById(R.id.content_bottom_lyt_share).performClick();
			PopupWindow pop = latestPopup();
			assertTrue(pop.isShowing());
			GridView targets = (GridView) pop.getContentView().findViewById(R.id.gridView);
			assertEquals(7, targets.getAdapter().getCount());
			// The dialog count and the log are sampled before the tap, so each target's effects
			// are checked on their own.
			int dialogs = ShadowDialog.getShownDialogs().size();
			ShadowLog.clear();
			targets.performItemClick(null, i, i);
			// After the clear, the first ShareSDK entry is the share this target sent.
			String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
			assertTrue(shared, shared.contains("高铁新线开通在即") && shared.contains(PAGE + "4&uid=" + BaseApplication.key));
			assertFalse(shared, shared.contains(BaseApplication.key + "&uid=")); // one uid, however often it is shared
			assertFalse(pop.isShowing());
			// the first five show a waiting dialog, closed by the answer
			assertEquals(dialogs + (i < 5 ? 1 : 0), ShadowDialog.getShownDialogs().size());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page); // back to the front
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		assertEquals(PAGE + "4#tt_daymode=1&tt_font=S&tt_image=1", loaded(page)); // its own link, with no uid
	}

	@Test
	public void readingSettings() throws Exception {
		NewsDetailActivity page = openArticle("5");
		// The settings button opens a popup panel rather than a new screen.
		page.findViewById(R.id.content_bottom_lyt_setting).performClick();
		PopupWindow panel = latestPopup();
		assertTrue(panel.isShowing());
		SharedPreferences prefs = page.getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		// Buttons and expected stored values are paired by index. The last two repeat dark mode
		// and no images, so the final state is daymode 0, font xl and image 0.
		int[] buttons = { R.id.setting_pop_textsize_s, R.id.setting_pop_textsize_m, R.id.setting_pop_textsize_l,
				R.id.setting_pop_textsize_xl, R.id.setting_pop_model_drak, R.id.setting_pop_model_light,
				R.id.setting_pop_image_no, R.id.setting_pop_image_has, R.id.setting_pop_model_drak, R.id.setting_pop_image_no };
		String[] stored = { "tt_font=s", "tt_font=m", "tt_font=l", "tt_font=xl", "tt_daymode=0", "tt_daymode=1",
				"tt_image=0", "tt_image=1", "tt_daymode=0", "tt_image=0" };
		for (int i = 0; i < buttons.length; i++) {
			panel.getContentView().findViewById(buttons[i]).performClick();
			// Each entry is key=value. Splitting it gives the preference key and the value
			// expected there after that click.
			String[] kv = stored[i].split("=");
			// The message argument names the step that failed.
			assertEquals(stored[i], kv[1], prefs.getString(kv[0], null));
		}
		panel.getContentView().findViewById(R.id.setting_pop_dimiss).performClick();
		assertFalse(panel.isShowing());
		// After the panel closes, the loaded URL carries the final stored values in the fragment.
		assertEquals(PAGE + "5#tt_daymode=0&tt_font=xl&tt_image=0", loaded(page));
	}

	@Test
	public void pictureArticle() throws Exception {
		MemoryCacheClientSingle.getInstance().getStack().clear(); // nothing handed over: the screen closes
		assertTrue(Robolectric.buildActivity(PicNewsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PicNewsActivity.class)).setup().get().isFinishing());
		// Parses the first page of channel 32 and pushes only item 16 onto the cache, so the
		// picture screen receives that item.
		for (HorizonArchives item : new HorizonParser().parseJSON(call("index&a=getArchivesList&channelId=32&page=1"), "archives")) {
			if ("16".equals(item.id)) { // five pictures
				MemoryCacheClientSingle.getInstance().push(item);
			}
		}
		PicNewsActivity pic = Robolectric.buildActivity(PicNewsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PicNewsActivity.class)).setup().get();
		ViewPager pager = (ViewPager) pic.findViewById(R.id.pic_news_viewpager);
		// The pager has one page per picture.
		await("the picture pages", () -> pager.getAdapter().getCount() == 5);
		pager.setCurrentItem(2);
		// Idling lets the pager create the fragment for item 2 before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		View third = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
		// The counter is 1-based, so item 2 shows 3/5.
		assertEquals("3/5", text(third, R.id.fragment_article_cru));
		assertEquals("草原上的那达慕", text(third, R.id.fragment_article_title));
		assertEquals("射箭场上的老少选手。", text(third, R.id.fragment_article_dec));
		ImageView image = (ImageView) third.findViewById(R.id.fragment_article_image);
		// The picture is loaded asynchronously, so its drawable starts out null.
		await("its picture", () -> image.getDrawable() != null);
		image.performClick();
		// Tapping the picture opens the viewer over all five pictures, not only the one tapped.
		assertEquals(5, ((ViewPager) next(pic, ImageShowActivity.class).findViewById(R.id.image_pager)).getAdapter().getCount());

		pic.findViewById(R.id.content_bottom_lyt_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.dialog_coment_content);
		input.setText("真美");
		dialog.findViewById(R.id.ivTitleBtnRigh_dialog).performClick();
		// "真美" has two characters, fewer than the six the message names, so it is refused with the
		// length toast.
		assertEquals("评论内容为6-140个字符！", ShadowToast.getTextOfLatestToast());
		input.setText("赛马手真精神");
		dialog.findViewById(R.id.ivTitleBtnRigh_dialog).performClick();
		// The count becomes 1 once the answer is handled, and by then the dialog has closed.
		await("the comment answer", () -> "1".equals(text(pic.getWindow().getDecorView(), R.id.news_comment_count)));
		assertFalse(dialog.isShowing());

		pic.findViewById(R.id.content_bottom_lyt_comment_number).performClick();
		ListView comments = ((PullToRefreshListView) next(pic, CommentDetailActivity.class)
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The count is 3: two header rows plus the comment just sent.
		await("the comment list", () -> comments.getAdapter().getCount() == 3);
		assertEquals("赛马手真精神", ((Comment) comments.getItemAtPosition(2)).msg);

		pic.findViewById(R.id.content_bottom_lyt_share).performClick();
		ShadowLog.clear();
		((GridView) latestPopup().getContentView().findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		// The trailing comma in "16," shows that the shared id ends there, not in a longer number
		// such as 160.
		assertTrue(shared, shared.contains("title=草原上的那达慕") && shared.contains("url=" + PAGE + "16,"));
	}

	@Test
	public void imageViewerFromArticleBridge() throws Exception {
		assertTrue(NewsDetailActivity.JavascriptInterface.class.getMethod("openImage", String.class)
				.isAnnotationPresent(android.webkit.JavascriptInterface.class)); // else a page's script can't call it
		NewsDetailActivity page = openArticle("16"); // five pictures
		// This is the object registered under the name imagelistner, the one the page's script
		// calls.
		NewsDetailActivity.JavascriptInterface bridge = (NewsDetailActivity.JavascriptInterface)
				shadowOf((WebView) page.findViewById(R.id.wv)).getJavascriptInterface("imagelistner");
		List<String> imgs = new ArrayList<String>();
		// Collects every img src in the article HTML by fetching the loaded URL straight from the
		// portal.
		Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(call(loaded(page), null));
		while (m.find()) {
			imgs.add(m.group(1));
		}
		String imgurl = ""; // what the page's injected script hands the bridge: images 1 to length-7
		// Starting at 1 and stopping before size - 6 skips the first image and the last six. For
		// example, 12 images give indices 1 to 5, which is five URLs.
		for (int i = 1; i < imgs.size() - 6; i++) {
			// Each URL is followed by a comma, the trailing one included.
			imgurl += imgs.get(i) + ",";
		}
		bridge.openImage(imgurl);
		ImageShowActivity viewer = next(page, ImageShowActivity.class);
		ArrayList<String> shown = viewer.getIntent().getStringArrayListExtra("infos");
		assertEquals(5, shown.size());
		assertTrue(shown.toString(), shown.stream().allMatch(u -> u.contains("/pic/p16_")));
		ImageShowViewPager pager = (ImageShowViewPager) viewer.findViewById(R.id.image_pager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4); // a swipe to the last picture
		// mCurrentView is set once the shown page has its image view. The wait lasts until that
		// view also has its picture.
		await("the last picture", () -> pager.mCurrentView != null && pager.mCurrentView.getDrawable() != null);
		assertTrue(pager.mCurrentView.pagerCanScroll());
	}

	@Test
	public void pushOpensArticle() {
		// With the cache empty, the page can only get its article from the push payload.
		MemoryCacheClientSingle.getInstance().getStack().clear();
		NewsDetailActivity page = pushed("{\"newsId\":\"6\"}");
		// A pushed article is fetched from the portal, so the URL appears only after that answer
		// is handled.
		await("the pushed article", () -> loaded(page) != null);
		assertEquals(PAGE + "6#tt_daymode=1&tt_font=S&tt_image=1", loaded(page));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the splash's 4 s timer
		// After the timer no further activity has been started, so the splash's timer does not
		// replace the article page.
		assertNull(shadowOf(page).getNextStartedActivity());
		// Back from a pushed article finishes it and starts WelcomeActivity.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badPushAndPortalOutOfReach() throws Exception {
		MemoryCacheClientSingle.getInstance().getStack().clear();
		// An empty newsId gives the format toast and opens no article.
		pushed("{\"newsId\":\"\"}");
		assertEquals("推送格式不正确", ShadowToast.getTextOfLatestToast());

		NewsDetailActivity page = openArticle("1");
		// Every later request in this test fails to connect.
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		page.findViewById(R.id.content_bottom_lyt_comment).performClick();
		((EditText) page.findViewById(R.id.conment_et_detail)).setText("断网时也想说两句");
		page.findViewById(R.id.btn_conment_send).performClick();
		await("the failed comment", () -> "由于网络原因，发送评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed send leaves the count unchanged.
		assertEquals("2", text(page.getWindow().getDecorView(), R.id.news_comment_count));

		// A valid push now fails as well: the waiting dialog closes and the connection-error toast
		// is shown.
		pushed("{\"newsId\":\"6\"}");
		Dialog waiting = ShadowDialog.getLatestDialog();
		await("the failed push", () -> !waiting.isShowing());
		assertEquals("网络连接不上服务器(1.1),请检查你的网络", ShadowToast.getTextOfLatestToast());
	}
}
