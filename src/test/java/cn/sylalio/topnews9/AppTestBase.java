/*
 * Gives every app test a new NewsPortal, started before the test and stopped after it. It also
 * resets the static login fields and list-screen flags, which would otherwise carry over from one
 * test to the next. Tests drive real activities under Robolectric and use await to run the main
 * looper until the portal's answer has been handled. The other helpers fetch portal answers over
 * HTTP, fill in the login form, count adapter notices, trigger a pull-up, run code on another
 * thread, read the WebView's last URL and build the next started activity from its intent.
 */
package cn.sylalio.topnews9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sylalio.topnews9.ui.LoginActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.NewsPortal;

/**
 * Runs the app under Robolectric against a fresh replacement portal for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The portal for the running test. startPortal sets it and stopPortal stops it; a test may
	 * also stop it midway to make the server unreachable.
	 */
	protected NewsPortal portal;

	@Before
	public void startPortal() throws Exception {
		// The chained calls return the portal itself, which is kept so that stopPortal can reach
		// it after the test.
		portal = NewsPortal.start().useAsProxy();
		// The login fields are static and outlive one test's Application.
		BaseApplication.isLogin = false;
		BaseApplication.key = "";
		BaseApplication.nickname = "";
		BaseApplication.pic = "";
		// So are the list screens' "no list shown yet" flags (a fresh process has them true).
		cn.sylalio.topnews9.ui.TopNews9Brother.isNull = true;
		cn.sylalio.topnews9.ui.TopHot9Activity.isNull = true;
		cn.sylalio.topnews9.ui.HorizonChannelActivity.isNull = true;
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	/** Runs the main looper until the condition holds (a portal answer has been handled). */
	public static void await(String what, BooleanSupplier condition) {
		// The limit is 15 seconds of wall-clock time. Portal answers arrive on background threads,
		// so real time has to pass, not only looper time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs every task posted to the main thread, including the callbacks the
			// background requests post back. The condition is checked after each pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop. The latest toast goes into the message because
				// the app reports network errors as toasts.
				fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
			}
			try {
				// The short real sleep gives the background thread time to receive its answer
				// before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The portal's answer to a request (test setup and checks); a form is posted. */
	public static String call(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A null form sends a GET. Otherwise setDoOutput makes the request a POST whose body is
		// the UTF-8 form text.
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request and waits for the whole answer. An error
		// status surfaces as an IOException from getInputStream.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Fills in the login screen and presses login. */
	public static void login(LoginActivity login, String email, String pwd) {
		((EditText) login.findViewById(R.id.login_username_e)).setText(email);
		((EditText) login.findViewById(R.id.login_password_e)).setText(pwd);
		// This only clicks. The login answer comes later, so callers wait on
		// BaseApplication.isLogin, as ArticleTest.logIn does.
		login.findViewById(R.id.login_login).performClick();
	}

	/** Counts the change notices that reach the adapter the list shows, as the list itself is told. */
	public static AtomicInteger notices(ListView list) {
		// An AtomicInteger lets the anonymous observer change the count and lets the test read it
		// afterwards.
		AtomicInteger n = new AtomicInteger();
		// The observer is registered on the adapter the list holds now. If the screen later
		// installs a different adapter, that adapter's notices are not counted.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				n.incrementAndGet();
			}
		});
		return n;
	}

	/** A pull-up on the list: it asks for the next page. */
	public static void pullUp(PullToRefreshListView list) {
		// The mode is set before setRefreshing, so the refresh counts as a pull from the end (the
		// next page) rather than from the start.
		list.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setRefreshing(true);
	}

	/** Runs r on a thread of its own, as the sign-in service calls its listener, and waits for it. */
	public static void fromAnotherThread(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.start();
		// join blocks until r has returned, so anything r posts to the main looper is already
		// queued when the test next idles it.
		t.join();
	}

	/** The URL the article page's WebView loaded last. */
	public static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	/** The activity that {@code from} started last, which must be of class {@code type}, started. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so a second call for the same
		// start gets null or a later start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the whole launch lifecycle with the started intent, so the new screen sees
		// the extras it was started with.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
