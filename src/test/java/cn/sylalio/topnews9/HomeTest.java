/*
 * Drives app start-up and the two home grid pages under Robolectric against the local news portal.
 * Each test launches activities, moves the main looper's fake clock forward and reads the grids'
 * adapters. home() builds the shared starting state: the splash, four simulated seconds, then the
 * home page with all eleven channels. grid() finds a page's GridView through the pager's fragment
 * tag, and tap() and drag() simulate input. Tests seed the "ChannelData" preference or stop the
 * portal to control which channel list reaches the grid.
 */
package cn.sylalio.topnews9;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.ui.*;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.topnews9.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.NewsPortal;

/** Splash and the two home pages (Fragment_main, Fragment_Channel). */
public class HomeTest extends AppTestBase {
	/**
	 * Toast shown when a request to the portal fails; tests wait for it to know the home page's
	 * own request has been handled.
	 */
	static final String NET_TOAST = "网络连接不上服务器(1.1),请检查你的网络";

	/** The app as Android starts it: splash, 4 s, home with the channel grid loaded. */
	static MainActivity home() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// idleFor advances the fake clock and runs the delayed messages that fall due, so four
		// seconds is enough for the splash to hand over to the home page (see the 3.9 s and 4.1 s
		// checks below).
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		MainActivity main = next(welcome, MainActivity.class);
		// Eleven is the channel count in the portal's answer.
		await("the channel grid", () -> grid(main, 0).getAdapter().getCount() == 11);
		return main;
	}

	/** The grid of home page 0 (Fragment_main) or 1 (Fragment_Channel). */
	static GridView grid(MainActivity main, int page) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
		// page's fragment is found without the adapter; the pager must already have created that
		// page.
		View v = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + page).getView();
		// The pull-to-refresh wrapper holds the actual GridView, which getRefreshableView returns.
		return ((PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	/** Taps grid item {@code pos} of home page 0 and returns the Intent it started. */
	static Intent tap(MainActivity main, int pos) {
		// Position and id are both pos and no row view is passed; peek leaves the started Intent
		// queued for later reads.
		grid(main, 0).performItemClick(null, pos, pos);
		return shadowOf(main).peekNextStartedActivity();
	}

	/** A finger drag on a pull-to-refresh view: down (dy > 0) from its top, up (dy < 0) from its bottom. */
	static void drag(View v, float dy) {
		// Starts 5 px inside the edge being pulled: dy = 300 goes from y = 5 to y = 305, and dy =
		// -300 goes from height-5 to height-305.
		float y = dy > 0 ? 5 : v.getHeight() - 5;
		// All three events share downTime t, and their event times t, t+50 and t+100 form one
		// gesture at x = 50.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	@Test
	public void splashCachesChannelsAndOpensHomeGridAfterFourSeconds() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		// Taken before the splash is built, so the waits below are measured from its start.
		long start = SystemClock.uptimeMillis();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		SharedPreferences prefs = welcome.getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		// The splash stores its getChannel answer in "ChannelData", which the home page then uses.
		await("the getChannel answer", () -> prefs.getString("ChannelData", "").contains("趣点频道"));
		portal.stop(); // the home's own request fails: what it shows is the splash's answer
		// Advances to 3.9 s after start; for example, with 300 ms already spent it idles 3600 ms.
		// Nothing has been started yet.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 3900 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		// Another 200 ms reaches 4.1 s, by which time the splash has started the home page and
		// finished.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
		MainActivity main = next(welcome, MainActivity.class);
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		GridView grid = grid(main, 0);
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("九哥头条", ((Channel) grid.getAdapter().getItem(0)).getChannelName());
	}

	/** A cached getTopArchives answer of the first n channels ("旧0", ...), channel 2 hidden. */
	static String cachedChannels(int n) {
		// n must be at most 11, the length of index; a larger n overruns the array.
		StringBuilder json = new StringBuilder("{\"channel\":[");
		// Channel i gets index[i], which skips "3": channel 3 gets index "4" and channel 10 gets
		// "11". Only channel 2 gets display "0".
		String[] index = { "0", "1", "2", "4", "5", "6", "7", "8", "9", "10", "11" };
		for (int i = 0; i < n; i++) {
			json.append(i == 0 ? "" : ",").append("{\"channelId\":\"").append(i).append("\",\"channelName\":\"旧").append(i)
					.append("\",\"index\":\"").append(index[i]).append("\",\"display\":\"").append(i == 2 ? "0" : "1").append("\",\"imageUri\":\"\"}");
		}
		return json.append("]}").toString();
	}

	@Test
	public void portalDownKeepsCachedGridOfShownChannelsAndPullDownReloads() throws Exception {
		String cached = cachedChannels(11);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		// commit writes synchronously, so the splash reads this cache.
		prefs.edit().putString("ChannelData", cached).commit();
		portal.stop();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		MainActivity main = next(welcome, MainActivity.class);
		GridView grid = grid(main, 0);
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		// The failed request leaves the cache untouched.
		assertEquals(cached, prefs.getString("ChannelData", ""));
		// Ten, because channel 2 with display "0" is left off the grid.
		assertEquals(10, grid.getAdapter().getCount());
		// With "旧2" hidden, position 2 shows "旧3".
		assertEquals("旧3", ((Channel) grid.getAdapter().getItem(2)).getChannelName());
		// The hidden channel is not on the grid: position 2 is "九哥问"'s index 4.
		assertEquals(JiugeAskActivity.class.getName(), tap(main, 2).getComponent().getClassName());

		// A fresh portal, so the pull-down below succeeds.
		portal = NewsPortal.start().useAsProxy();
		// The grid's parent is the pull-to-refresh view, and a 300 px pull-down from its top asks
		// for a reload.
		drag((View) grid.getParent(), 300);
		await("the reloaded grid", () -> grid.getAdapter().getCount() == 11);
		assertEquals("九哥头条", ((Channel) grid.getAdapter().getItem(0)).getChannelName());
	}

	@Test
	public void fewerChannelsThanThePointPageShows() {
		RuntimeEnvironment.getApplication().getSharedPreferences("topnews9", Context.MODE_PRIVATE).edit()
				.putString("ChannelData", cachedChannels(8)).commit();
		portal.stop();
		// Built directly without the splash, so only the eight cached channels are available.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		// Point page 1 gets one item here, against four when all eleven channels are present (see
		// pointPage).
		assertEquals(1, grid(main, 1).getAdapter().getCount());
	}

	@Test
	public void gridTapOpensTheScreenOfTheChannelsIndex() {
		MainActivity main = home();
		// Listed in grid order, so screens.get(i) is what position i must open.
		List<Class<? extends Activity>> screens = Arrays.asList(TopNews9Brother.class, HorizonChannelActivity.class, TopHot9Activity.class, JiugeAskActivity.class,
				JiugeTalkActivity.class, WeMediaTopNewsActivity.class, MediaTopNewsActivity.class, HotpointActivity.class,
				ProfitpointActiviy.class, GeneralpointActivity.class, InterestPointActivity.class);
		for (int i = 0; i < screens.size(); i++) {
			// Read before the tap, to compare with the Channel the started screen receives.
			Channel shown = (Channel) grid(main, 0).getAdapter().getItem(i);
			assertEquals(screens.get(i).getName(), tap(main, i).getComponent().getClassName());
			// The started screen carries the tapped Channel as the Serializable extra
			// "channel_date".
			assertEquals(shown.getChannelName(), ((Channel) next(main, screens.get(i)).getIntent().getSerializableExtra("channel_date")).getChannelName());
		}
	}

	@Test
	public void pointPageOpensTheFourPointChannels() {
		MainActivity main = home();
		GridView points = grid(main, 1);
		// Page 1 fills after the home page is ready, so wait for its four items.
		await("the point channels", () -> points.getAdapter().getCount() == 4);
		List<Class<? extends BaseChannelMoreActivity>> screens = Arrays.asList(HotpointActivity.class, ProfitpointActiviy.class,
				GeneralpointActivity.class, InterestPointActivity.class);
		String[] names = { "热点频道", "财点频道", "识点频道", "趣点频道" };
		for (int i = 0; i < 4; i++) {
			points.performItemClick(null, i, i);
			BaseChannelMoreActivity screen = next(main, screens.get(i));
			assertEquals(names[i], ((Channel) screen.getIntent().getSerializableExtra("channel_date")).getChannelName());
			// Each point screen shows four tabs.
			assertEquals(4, ((LinearLayout) screen.findViewById(R.id.channel_tabs)).getChildCount());
		}
		// Opening the point screens leaves the home page running.
		assertFalse(main.isFinishing());
	}
}
