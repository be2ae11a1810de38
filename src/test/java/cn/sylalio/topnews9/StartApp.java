/*
 * Launches the app from WelcomeActivity, lets it move on to MainActivity, and waits until the home
 * grid's adapter has channels. It then prints their names, gives the app another second before
 * drawing the decor view into a bitmap, and writes that bitmap as a PNG. The closing assertion is
 * what makes the run fail when the grid stays empty.
 */
package cn.sylalio.topnews9;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.ui.MainActivity;
import cn.sylalio.topnews9.ui.WelcomeActivity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.topnews9.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the app as Android starts it, against the replacement portal. Prints the
 * home grid's channels and saves the screen as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The main looper is paused, so this runs the tasks due within 4 seconds of simulated
		// time, which must include the welcome screen's move on to MainActivity for next to find
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		MainActivity main = next(welcome, MainActivity.class);
		PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid);
		await("the channel grid", () -> grid.getRefreshableView().getAdapter().getCount() > 0);
		ListAdapter adapter = grid.getRefreshableView().getAdapter();
		System.out.println("Home grid channels:");
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println("  " + ((Channel) adapter.getItem(i)).getChannelName());
		}
		// One second of real time lets work on other threads progress; the idle then runs what
		// they posted to the main thread before the screen is drawn.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		View screen = main.getWindow().getDecorView();
		// The NATIVE graphics mode on the class is what makes draw paint real pixels. The bitmap
		// takes the laid-out decor view size, and createBitmap throws if either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + png.getAbsolutePath());
		assertTrue(adapter.getCount() > 0);
	}
}
