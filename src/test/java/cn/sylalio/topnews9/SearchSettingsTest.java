/*
 * Drives the app's search and settings screens end to end under Robolectric. Each test starts
 * MainActivity, follows menu items and clicks to the screen under test, and then checks list rows,
 * toasts, dialogs, stored preferences or the URL a WebView loads. Search answers come over HTTP
 * and arrive asynchronously, so each check on results follows an await on the visible state.
 * Settings rows are found by preference key and tapped, and the main looper is idled after each
 * tap so dialogs, toasts and preference writes are in place before the next check.
 */
package cn.sylalio.topnews9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.config.Constants;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.ui.MainActivity;
import cn.sylalio.topnews9.ui.NewsDetailActivity;
import cn.sylalio.topnews9.ui.PersonActivity;
import cn.sylalio.topnews9.ui.PreferenceActivity;
import cn.sylalio.topnews9.ui.SearchActivity;

import com.actionbarsherlock.widget.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Search (from the home page's search item) and settings (from the person page's settings row). */
public class SearchSettingsTest extends AppTestBase {

	/**
	 * Menu item id 1 of the home screen leads to search. next is given the launching activity and
	 * the class expected to start, and its result is the activity the tests drive.
	 */
	private SearchActivity openSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(1);
		return next(main, SearchActivity.class);
	}

	/** Types the query into the action bar's search view and presses the keyboard's search key. */
	private static void submit(SearchActivity search, String query) {
		// The query field sits inside the ActionBarSherlock SearchView, so the decor view tree is
		// searched for that widget first. If none is found, find returns null and this line throws
		// a NullPointerException.
		TextView text = (TextView) find(search.getWindow().getDecorView(), SearchView.class)
				.findViewById(com.actionbarsherlock.R.id.abs__search_src_text);
		text.setText(query);
		// onEditorAction passes the action to the field's editor-action listener, the route the
		// keyboard's search key takes, so the activity's submit handling runs without a real input
		// method.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Depth-first, pre-order search: the view itself is tested before its children, and children
	 * are visited in index order, so the first match in layout order wins. A view that is not a
	 * ViewGroup ends the loop at once, and null means no match in the whole subtree.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Result rows, without the pull-to-refresh header. */
	private static int rows(PullToRefreshListView list) {
		// Subtracts 1 for the header at position 0, so an empty result gives 0; this is why result
		// positions in the tests start at 1.
		return list.getRefreshableView().getAdapter().getCount() - 1;
	}

	@Test
	public void searchListsMatchesPagesOnOpensArticleAndCloses() {
		SearchActivity search = openSearch();
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
		submit(search, "夜");
		await("search page 1", () -> rows(list) > 0);
		// Exactly 10 because the portal answers search in pages of at most 10 hits, and the later
		// wait for more than 10 rows shows "夜" matches more than one page.
		assertEquals(10, rows(list));
		pullUp(list);
		await("search page 2", () -> rows(list) > 10);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		for (int i = 1; i <= rows(list); i++) {
			Archives a = (Archives) adapter.getItem(i);
			assertTrue(a.title + " / " + a.desc, (a.title + a.desc).contains("夜"));
			// Compares each page-2 row with the row in the same slot of page 1, for example
			// position 11 against 1 and 20 against 10. Because of &&, getItem(i - 10) is only
			// called when i > 10.
			assertFalse("page 2 repeats page 1", i > 10 && a.id.equals(((Archives) adapter.getItem(i - 10)).id));
		}
		Archives first = (Archives) adapter.getItem(1);
		// Position 1 clicks the first result, not the header at position 0.
		list.getRefreshableView().performItemClick(null, 1, 0);
		NewsDetailActivity detail = next(search, NewsDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.wv);
		// The detail page appends '#' and the reading settings to the article uri (the settings
		// test below checks the full form), so only the prefix is compared.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(first.uri + "#"));
		shadowOf(search).clickMenuItem(android.R.id.home);
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchWithoutQueryNoMatchOrPortal() {
		SearchActivity search = openSearch();
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
		// Nothing typed: neither the search key nor a pull-up asks the portal.
		submit(search, "");
		pullUp(list);
		// Idling runs whatever the empty submit and the pull-up posted to the main thread, so any
		// dialog or toast they queued would already be visible to the null checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		submit(search, "没有这样的文章xyz");
		await("no-match answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("什么都都搜到哦，换一个新的关键词试试吧", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
		// getLatestDialog is non-null here, so a wait dialog was shown for this search; it must be
		// closed once the empty answer arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The portal gone: the failure toast, and the wait dialog closes.
		String port = System.getProperty("http.proxyPort");
		// The proxy port is read before stopping, because NewsPortal.stop clears both proxy
		// properties when they point at it. Setting them back keeps the next search going through
		// the proxy to a port where nothing listens, which the app reports as a connection
		// failure.
		portal.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		// Without this reset, the await below would be satisfied at once by the earlier no-match
		// toast.
		ShadowToast.reset();
		submit(search, "夜");
		await("failure", () -> ShadowToast.getLatestToast() != null);
		assertEquals("网络连接不上服务器(1.1),请检查你的网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private PreferenceActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item id 0 opens the person page, whose settings row opens the preference screen.
		// The final idle lets that screen's pending main-thread work finish before its list is
		// read.
		shadowOf(main).clickMenuItem(0);
		PersonActivity person = next(main, PersonActivity.class);
		person.findViewById(R.id.person_setting_layout).performClick();
		PreferenceActivity settings = next(person, PreferenceActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps the settings row of this key. */
	private static void tap(PreferenceActivity settings, String key) {
		ListView lv = settings.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
				lv.performItemClick(null, i, i);
				// Running the work the click posted, such as opening a choice dialog or showing a
				// toast, lets callers check its effect right away.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no row carries this key, so a misspelt key fails the test instead of
		// passing without any tap.
		fail("no row " + key);
	}

	@Test
	public void readingSettingsReachTheNextArticlePage() {
		PreferenceActivity settings = openSettings();
		tap(settings, "list_preference");
		// Item 2 is the third choice of the font dialog. The idle after it lets the choice be
		// stored before the next taps.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 大
		shadowOf(Looper.getMainLooper()).idle();
		tap(settings, "dark_checkbox_preference");
		tap(settings, "pic_checkbox_preference");
		SharedPreferences sp = settings.getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		// The font choice is stored as "l". Each checkbox tap flips its stored value: one tap
		// gives "0" for day mode and for images, and the second image tap below gives "1" again.
		assertEquals("l", sp.getString("tt_font", null));
		assertEquals("0", sp.getString("tt_daymode", null));
		assertEquals("0", sp.getString("tt_image", null));
		tap(settings, "pic_checkbox_preference");
		assertEquals("1", sp.getString("tt_image", null));

		Archives article = new Archives();
		article.uri = "http://www.newsportal.example/article.php?id=1";
		article.commentCount = "0";
		MemoryCacheClientSingle.getInstance().push(article);
		// The activity is built without intent extras, so the article it shows comes from the
		// cache and must be pushed before building.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.wv);
		// The hash carries the three stored values in key order. The portal's article page script
		// reads it: daymode 0 adds the night class, font l adds class l (20px text), and
		// tt_image=1 leaves images shown.
		assertEquals(article.uri + "#tt_daymode=0&tt_font=l&tt_image=1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackUpdateAndUp() {
		PreferenceActivity settings = openSettings();
		tap(settings, "fb_preference");
		// get(0) is the first message logged under the FeedbackAgent tag, so the feedback tap must
		// log this line before anything else under that tag.
		assertEquals("feedback is not available here", ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);
		tap(settings, "update_preference");
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void clearCacheEmptiesImageAndAppCache() throws Exception {
		PreferenceActivity settings = openSettings();
		File images = new File(Constants.BASE_IMAGE_CACHE, "a");
		// mkdirs returns false when the folder already exists, so isDirectory lets a leftover
		// folder pass too.
		assertTrue(images.mkdirs() || images.isDirectory());
		assertTrue(new File(images, "p1.jpg").createNewFile());
		assertTrue(new File(settings.getCacheDir(), "page.html").createNewFile());
		tap(settings, "cache_preference");
		// list() gives null for a missing folder, so this also requires the base image folder
		// itself to remain, while its subfolder "a" and the file in it are gone.
		assertEquals(0, new File(Constants.BASE_IMAGE_CACHE).list().length);
		assertEquals(0, settings.getCacheDir().list().length);
		// Two toasts: one when cleaning starts, checked by showedToast, and the last one when it
		// ends.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("后台全力清理中..."));
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
	}
}
