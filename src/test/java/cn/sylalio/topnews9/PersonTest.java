/*
 * Walks the person page and the login, register, account, my-comments and my-shares screens
 * against the local portal. Tests check what the screens show, BaseApplication's static isLogin,
 * key and nickname, and the "user" entry in the "topnews9" preferences. Helpers chain screens:
 * person() opens the person page from the home menu, loginPage() the login from it, and
 * loggedInPerson() logs the demo user in and pauses and resumes the person page so it shows the
 * new state. Portal requests made through call() change what the portal holds, such as comments
 * and share visits, before a screen loads it.
 */
package cn.sylalio.topnews9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.MyComment;
import cn.sylalio.topnews9.ui.AccountActivity;
import cn.sylalio.topnews9.ui.LoginActivity;
import cn.sylalio.topnews9.ui.MainActivity;
import cn.sylalio.topnews9.ui.MyCommentDetailActivity;
import cn.sylalio.topnews9.ui.MyShareDetailActivity;
import cn.sylalio.topnews9.ui.NewsDetailActivity;
import cn.sylalio.topnews9.ui.PersonActivity;
import cn.sylalio.topnews9.ui.PreferenceActivity;
import cn.sylalio.topnews9.ui.RegisterActivity;
import cn.sylalio.topnews9.ui.TaskActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.topnews9.R;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Person page, login, register, restart, account, my comments and shares. */
public class PersonTest extends AppTestBase {
	/**
	 * The portal accepts this account with password "123456" and refuses "654321".
	 */
	static final String DEMO = "demo@newsportal.example";

	/**
	 * Menu item 0 of the home page opens the person page.
	 */
	static PersonActivity person() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(0);
		return next(main, PersonActivity.class);
	}

	static LoginActivity loginPage(PersonActivity person) {
		// The same tap opens LoginActivity when logged out and AccountActivity when logged in (see
		// personPage).
		person.findViewById(R.id.person_main_layout).performClick();
		return next(person, LoginActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the demo user in through the person page; returns that page, back in front. */
	static PersonActivity loggedInPerson() {
		PersonActivity person = person();
		LoginActivity login = loginPage(person);
		login(login, DEMO, "123456");
		await("login", login::isFinishing);
		// Pausing and then resuming the page runs its resume path again after the login, which is
		// what makes it show the logged-in name and picture.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(person);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(person);
		return person;
	}

	static String started(Activity from) {
		// getNextStartedActivity removes the Intent it returns, so each call reads a different
		// start.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static String stored() {
		// Null while nothing was ever stored; after logout it is "" (see account).
		return RuntimeEnvironment.getApplication().getSharedPreferences("topnews9", Context.MODE_PRIVATE).getString("user", null);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view shows the bitmap the image loader made from uri. */
	static boolean shows(ImageView view, String uri) {
		// The match is by identity with the bitmaps ImageLoader caches for uri, so this holds only
		// once the loader has decoded that image and set it.
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
				ImageLoader.getInstance().getMemoryCache()).stream().anyMatch(b -> b == ((BitmapDrawable) d).getBitmap());
	}

	@Test
	public void personPage() {
		PersonActivity person = person();
		assertEquals("立即使用QQ或微博登录", text(person, R.id.person_nickname));
		ImageView head = (ImageView) person.findViewById(R.id.headImageView);
		await("default head", () -> shows(head, "drawable://" + R.drawable.default_head));
		person.findViewById(R.id.person_message_layout).performClick();
		// When logged out, the message item only shows a toast.
		assertEquals("暂无消息", toast());
		person.findViewById(R.id.person_setting_layout).performClick();
		assertEquals(PreferenceActivity.class.getName(), started(person));

		// loggedInPerson builds a new home page and person page.
		person = loggedInPerson();
		assertEquals("九哥读者", text(person, R.id.person_nickname));
		ImageView pic = (ImageView) person.findViewById(R.id.headImageView);
		await("head picture", () -> shows(pic, BaseApplication.pic));
		person.findViewById(R.id.person_main_layout).performClick();
		assertEquals(AccountActivity.class.getName(), started(person));
	}

	@Test
	public void loginWithEmail() throws Exception {
		LoginActivity login = loginPage(person());
		login(login, DEMO, "123456");
		await("login", login::isFinishing);
		assertTrue(BaseApplication.isLogin);
		assertEquals("九哥读者", BaseApplication.nickname);
		// The stored answer has the shape {"user":{"key":...}}, and its key matches the in-memory
		// one.
		assertEquals(BaseApplication.key, new JSONObject(stored()).getJSONObject("user").getString("key"));
		assertFalse(BaseApplication.key.isEmpty());
	}

	@Test
	public void loginRefusals() {
		LoginActivity login = loginPage(person());
		// These three refusals are made before any request, so their toasts can be read at once.
		login(login, "", "123456");
		assertEquals("请填写你的邮箱", toast());
		login(login, "demo", "123456");
		assertEquals("请使用邮箱注册", toast());
		login(login, DEMO, "");
		assertEquals("请填写你的密码", toast());
		login(login, DEMO, "654321");
		// A wrong password is refused by the portal, which answers asynchronously, so the test
		// waits.
		await("refusal", () -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(BaseApplication.isLogin);
		// A refused login stores nothing.
		assertNull(stored());
	}

	@Test
	public void loginWithWeiboOrQZone() throws Exception {
		LoginActivity login = loginPage(person());
		login.findViewById(R.id.login_login).performClick(); // empty form: the waiting dialog shows and closes
		Dialog waiting = ShadowDialog.getLatestDialog();
		waiting.show(); // as a Weibo or QQ tap shows it before the sign-in page, where the reader backs out
		// Called from another thread, the way a sign-in SDK delivers its callbacks; the idle below
		// runs what that call posted to the main looper.
		fromAnotherThread(() -> login.onCancel(ShareSDK.getPlatform(login, SinaWeibo.NAME), Platform.ACTION_AUTHORIZING));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(waiting.isShowing());
		assertEquals("授权已取消", toast());

		// A tap on the Weibo image completes a login that stores the "SinaWeibo user" nickname.
		login.findViewById(R.id.login_xinlang_image).performClick();
		await("Weibo login", login::isFinishing);
		assertTrue(BaseApplication.isLogin);
		assertEquals("SinaWeibo user", BaseApplication.nickname);
		assertTrue(stored().contains("SinaWeibo user"));

		// A second login screen is needed because the first has finished.
		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qq.findViewById(R.id.login_qq_image).performClick();
		await("QZone login", qq::isFinishing);
		assertEquals("QZone user", BaseApplication.nickname);
	}

	@Test
	public void upClosesTheScreens() {
		PersonActivity person = person();
		LoginActivity login = loginPage(person);
		// The Up button (android.R.id.home) finishes each of the three screens.
		shadowOf(login).clickMenuItem(android.R.id.home);
		assertTrue(login.isFinishing());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		shadowOf(reg).clickMenuItem(android.R.id.home);
		assertTrue(reg.isFinishing());
		shadowOf(person).clickMenuItem(android.R.id.home);
		assertTrue(person.isFinishing());
	}

	static void register(RegisterActivity reg, String email, String pwd, String repeat) {
		type(reg, R.id.register_user_email, email);
		type(reg, R.id.register_user_password, pwd);
		type(reg, R.id.register_user_rePassword, repeat);
		reg.findViewById(R.id.register_register).performClick();
	}

	@Test
	public void register() {
		LoginActivity login = loginPage(person());
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);
		register(reg, "new.reader@mail.example", "secret", "secret");
		await("registration", reg::isFinishing);
		assertEquals("注册成功", toast());
		assertTrue(BaseApplication.isLogin);
		// The nickname is the part of the email before "@".
		assertEquals("new.reader", BaseApplication.nickname);
		assertTrue(stored().contains("new.reader"));
	}

	@Test
	public void registerRefusals() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(reg, "a@mail.example", "secret", "secreT");
		// A mismatched repeat is reported as an error on the repeat field, not as a toast.
		assertEquals("密码不一致", ((EditText) reg.findViewById(R.id.register_user_rePassword)).getError().toString());
		register(reg, "a.mail.example", "secret", "secret");
		assertEquals("请使用邮箱进行注册", toast());
		// The demo address already exists, so the portal refuses it; the test waits for that
		// answer.
		register(reg, DEMO, "secret", "secret");
		await("refusal", () -> "该邮箱已被注册".equals(toast()));
		assertFalse(reg.isFinishing());
		assertFalse(BaseApplication.isLogin);
	}

	@Test
	public void restartKeepsLogin() {
		loggedInPerson();
		String key = BaseApplication.key;
		// A new process starts with the fields' initial values, then runs the Application's onCreate.
		BaseApplication.isLogin = false;
		BaseApplication.key = "";
		BaseApplication.nickname = "";
		// onCreate restores the login from the stored "user" entry.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(BaseApplication.isLogin);
		assertEquals(key, BaseApplication.key);
		// A fresh person page shows the restored nickname.
		assertEquals("九哥读者", text(person(), R.id.person_nickname));
	}

	@Test
	public void account() throws Exception {
		PersonActivity person = loggedInPerson();
		// a comment earns 2 points on the portal after the login answer was stored
		call("http://www.newsportal.example/index.php?m=app&c=Comments&a=sendComment", "aid=5&msg=Good&key=" + BaseApplication.key);
		person.findViewById(R.id.person_main_layout).performClick();
		Intent intent = shadowOf(person).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
		// create() alone shows the figures from the stored login answer, taken before the extra
		// comment: 120 points.
		ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class, intent).create();
		AccountActivity account = c.get();
		assertEquals("九哥读者", text(account, R.id.account_username));
		assertEquals("120  积分", text(account, R.id.account_jifen));
		// Only start and resume fetch user info, which reflects the new comment: 120 + 2 = 122
		// points.
		c.start().resume().visible();
		await("user info", () -> "122  积分".equals(text(account, R.id.account_jifen)));
		// With 122 points the screen shows level 2 and 22/100.
		assertEquals("LV  2", text(account, R.id.account_tx_lever));
		assertEquals("22/100", text(account, R.id.account_tx_exp));

		account.findViewById(R.id.account_item_loginout).performClick();
		await("logout", account::isFinishing);
		assertFalse(BaseApplication.isLogin);
		// Logout overwrites the entry with "" instead of removing it.
		assertEquals("", stored());
		// logged out, the task item asks for a login again
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item 2 opens TaskActivity, which at once starts LoginActivity while logged out.
		shadowOf(main).clickMenuItem(2);
		assertEquals(LoginActivity.class.getName(), started(next(main, TaskActivity.class)));
	}

	static AccountActivity account(PersonActivity person) {
		person.findViewById(R.id.person_main_layout).performClick();
		return next(person, AccountActivity.class);
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	static Activity tap(Activity a, ListView lv, int position) {
		// getView builds a real row, so the click passes the view the adapter would show.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return next(a, NewsDetailActivity.class);
	}

	@Test
	public void myCommentsAndShares() throws Exception {
		AccountActivity account = account(loggedInPerson());
		String key = BaseApplication.key;
		// Ten comments fill exactly the first page.
		for (int i = 0; i < 10; i++) {
			call("http://www.newsportal.example/index.php?m=app&c=Comments&a=sendComment", "aid=5&msg=Good&key=" + key);
		}
		// Opening the article with uid set to the key is recorded as a share by this user.
		call("http://www.newsportal.example/article.php?id=3&uid=" + key, null); // a friend opens the shared link

		account.findViewById(R.id.account_item_comment).performClick();
		MyCommentDetailActivity comments = next(account, MyCommentDetailActivity.class);
		ListView lv = list(comments);
		// Two header rows come before the ten comments, so the first comment is at position 2.
		await("my comments", () -> lv.getAdapter().getCount() == 12); // two header rows and page 1: ten of mine
		MyComment mine = (MyComment) lv.getAdapter().getItem(2);
		assertEquals("Good", mine.comment.msg);
		assertEquals("5", mine.article.id);
		PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		// Pulling up loads page 2, which holds one seed comment on article 1.
		pullUp(pull); // adds page 2: the seed comment
		await("page 2", () -> lv.getAdapter().getCount() == 13);
		assertEquals("1", ((MyComment) lv.getAdapter().getItem(12)).article.id);
		// The detail screen loads the article's page, whose URL continues after "#".
		assertTrue(loaded(tap(comments, lv, 2)).startsWith("http://www.newsportal.example/article.php?id=5#"));
		comments.findViewById(R.id.button_back).performClick();
		assertTrue(comments.isFinishing());

		account.findViewById(R.id.account_item_share).performClick();
		MyShareDetailActivity shares = next(account, MyShareDetailActivity.class);
		ListView sl = list(shares);
		// Two header rows plus one share.
		await("my shares", () -> sl.getAdapter().getCount() == 3);
		assertEquals("3", ((Archives) sl.getAdapter().getItem(2)).id);
		assertTrue(loaded(tap(shares, sl, 2)).startsWith("http://www.newsportal.example/article.php?id=3#"));
		shares.findViewById(R.id.button_back).performClick();
		assertTrue(shares.isFinishing());
	}
}
