/*
 * Robolectric tests that walk through the account screens. Helpers reach the bound-accounts page
 * from a logged-in PersonActivity, or the task list from MainActivity's menu. Each test then taps
 * rows, waits for the background answers with await, and checks labels, dialogs and toasts. Static
 * helpers from PersonTest and the base class provide login, navigation and text lookup.
 */
package cn.sylalio.topnews9;

import static cn.sylalio.topnews9.PersonTest.DEMO;
import static cn.sylalio.topnews9.PersonTest.loggedInPerson;
import static cn.sylalio.topnews9.PersonTest.started;
import static cn.sylalio.topnews9.PersonTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sylalio.topnews9.ui.AccountActivity;
import cn.sylalio.topnews9.ui.BundlingActivity;
import cn.sylalio.topnews9.ui.LoginActivity;
import cn.sylalio.topnews9.ui.MainActivity;
import cn.sylalio.topnews9.ui.NewsDetailActivity;
import cn.sylalio.topnews9.ui.PersonActivity;
import cn.sylalio.topnews9.ui.TaskActivity;

import com.topnews9.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bound accounts and tasks. */
public class AccountTest extends AppTestBase {

	/**
	 * Opens person, then account, then bundling, and waits until the e-mail row reads 绑定, which
	 * the test takes as the bound list having loaded.
	 */
	static BundlingActivity bundling() {
		PersonActivity person = loggedInPerson();
		person.findViewById(R.id.person_main_layout).performClick();
		AccountActivity account = next(person, AccountActivity.class);
		account.findViewById(R.id.account_item_bundling).performClick();
		BundlingActivity b = next(account, BundlingActivity.class);
		await("bound list", () -> "绑定".equals(text(b, R.id.item_bunding_static_email)));
		return b;
	}

	/** Waits for the condition and for the progress dialog to go: until then a reader can't tap the screen. */
	static void awaitDone(String what, BooleanSupplier condition) {
		await(what, () -> condition.getAsBoolean() && !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The dialog is read right after the click, so the row's click must show an AlertDialog
	 * synchronously.
	 */
	static AlertDialog clickForDialog(BundlingActivity b, int row) {
		b.findViewById(row).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Clicks the dialog's 确定 (its listener runs from the main looper). */
	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void boundAccounts() throws Exception {
		BundlingActivity b = bundling();
		assertEquals(DEMO, text(b, R.id.item_bunding_p_name_email_username));
		assertEquals("未绑定", text(b, R.id.item_bunding_static_qq));
		// A tap on an unbound row binds it, after which the row shows that platform's nickname.
		b.findViewById(R.id.item_bunding_qq_layout).performClick();
		awaitDone("QQ bound", () -> "绑定".equals(text(b, R.id.item_bunding_static_qq)));
		assertEquals("QZone user", text(b, R.id.item_bunding_p_name_qq_username));
		b.findViewById(R.id.item_bunding_xinlang_layout).performClick();
		awaitDone("Weibo bound", () -> "绑定".equals(text(b, R.id.item_bunding_static_xinlang)));
		assertEquals("SinaWeibo user", text(b, R.id.item_bunding_p_name_xinlang_username));

		// A tap on a bound row asks first, and confirming unbinds only that row.
		ok(clickForDialog(b, R.id.item_bunding_qq_layout));
		awaitDone("QQ unbound", () -> "未绑定".equals(text(b, R.id.item_bunding_static_qq)));
		assertEquals("绑定", text(b, R.id.item_bunding_static_xinlang));
		assertEquals("绑定", text(b, R.id.item_bunding_static_email));

		Dialog waiting = ShadowDialog.getLatestDialog();
		waiting.show(); // as a tap on an unbound row shows it before the sign-in page, which fails
		// Failing from a non-main thread checks that the dialog is dismissed and the toast shown
		// only once the main looper runs the posted work.
		fromAnotherThread(() -> b.onError(ShareSDK.getPlatform(b, QZone.NAME), Platform.ACTION_AUTHORIZING, new Exception("offline")));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(waiting.isShowing());
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

		// The bind answer must still be reported with a toast, and the dialog closed, after the
		// activity has finished.
		b.findViewById(R.id.item_bunding_qq_layout).performClick();
		b.finish(); // the reader leaves before the answer
		await("the bind answer", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(waiting.isShowing());
	}

	@Test
	public void emailBinding() {
		BundlingActivity b = bundling();
		// E-mail starts bound, so the first dialog unbinds it before the binding steps.
		ok(clickForDialog(b, R.id.item_bunding_email_layout));
		awaitDone("e-mail unbound", () -> "未绑定".equals(text(b, R.id.item_bunding_static_email)));
		AlertDialog d = clickForDialog(b, R.id.item_bunding_email_layout);
		((EditText) d.findViewById(R.id.bunding_email_edittext)).setText("reader.mail.example");
		ok(d);
		// An address without '@' is refused with a toast.
		assertEquals("请输入一个正确的邮箱", ShadowToast.getTextOfLatestToast());
		d = clickForDialog(b, R.id.item_bunding_email_layout);
		((EditText) d.findViewById(R.id.bunding_email_edittext)).setText("reader@mail.example");
		ok(d);
		awaitDone("e-mail bound", () -> "reader@mail.example".equals(text(b, R.id.item_bunding_p_name_email_username)));
		assertEquals("绑定", text(b, R.id.item_bunding_static_email));
		// The action bar's home item is expected to finish the screen.
		shadowOf(b).clickMenuItem(android.R.id.home);
		assertTrue(b.isFinishing());
	}

	/**
	 * Reads the state button text of a visible row; the row must already be laid out, hence the
	 * waits on getChildCount.
	 */
	static String state(ListView lv, int row) {
		return ((TextView) lv.getChildAt(row).findViewById(R.id.task_item_get_btn)).getText().toString();
	}

	static TaskActivity tasks(MainActivity main) {
		// Id 2 is the 任务 item that MainActivity adds to the menu.
		shadowOf(main).clickMenuItem(2);
		return next(main, TaskActivity.class);
	}

	@Test
	public void tasks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a login, the task screen finishes at once and starts LoginActivity.
		TaskActivity refused = tasks(main);
		assertTrue(refused.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(refused));

		loggedInPerson();
		TaskActivity tasks = tasks(main);
		ListView lv = (ListView) tasks.findViewById(R.id.task_lv);
		// Three rows are expected: none accepted yet, 0 in task_integration_yet, and the third
		// already expired.
		await("task list", () -> lv.getChildCount() == 3);
		assertEquals("0", text(tasks, R.id.task_integration_yet));
		assertEquals("接受", state(lv, 0));
		assertEquals("已过期", state(lv, 2));
		lv.getChildAt(0).findViewById(R.id.task_item_get_btn).performClick();
		await("accepted", () -> "已接受".equals(state(lv, 0)));

		lv.getChildAt(0).findViewById(R.id.task_item_read_btn).performClick();
		// Reading a task opens the article URL with id=1 followed by a '#' fragment.
		assertTrue(loaded(next(tasks, NewsDetailActivity.class)).startsWith("http://www.newsportal.example/article.php?id=1#"));
	}

	/**
	 * Sets state on the portal directly, without the UI: accepts tasks 1 and 2 and sends three
	 * article visits. It then checks that the list shows task 1 done at 3/3 clicks, task 2
	 * accepted, and 20 in task_integration_yet.
	 */
	@Test
	public void taskStatesFromPortal() throws Exception {
		loggedInPerson();
		String api = "http://www.newsportal.example/index.php?m=app&c=user&a=applyTask", key = "key=" + BaseApplication.key;
		call(api, key + "&taskId=1");
		call(api, key + "&taskId=2");
		for (int i = 0; i < 3; i++) {
			// The visits carry the account key as uid, matching the key sent with applyTask.
			call("http://www.newsportal.example/article.php?id=1&uid=" + BaseApplication.key, null);
		}
		TaskActivity tasks = tasks(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView lv = (ListView) tasks.findViewById(R.id.task_lv);
		await("task list", () -> lv.getChildCount() == 3);
		assertEquals("20", text(tasks, R.id.task_integration_yet));
		assertEquals("已完成", state(lv, 0));
		assertEquals("点击数：3/3", ((TextView) lv.getChildAt(0).findViewById(R.id.task_item_click_number)).getText().toString());
		assertEquals("已接受", state(lv, 1));
		assertEquals("已过期", state(lv, 2));
	}
}
