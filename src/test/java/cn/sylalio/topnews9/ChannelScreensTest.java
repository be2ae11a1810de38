package cn.sylalio.topnews9;

import static android.os.Looper.getMainLooper;
import static cn.sylalio.topnews9.HomeTest.NET_TOAST;
import static cn.sylalio.topnews9.HomeTest.drag;
import static cn.sylalio.topnews9.HomeTest.home;
import static cn.sylalio.topnews9.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.ui.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The channel screens opened from the home grid: article lists, the picture channel, the tabbed channels. */
public class ChannelScreensTest extends AppTestBase {

	static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
	}

	/** The list of tab {@code tab}'s NewsFragment in a tabbed channel. */
	static ListView tabList(FragmentActivity screen, int tab) {
		View v = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.channel_pager + ":" + tab).getView();
		return ptr(v).getRefreshableView();
	}

	/** The focus pager shown as a list header. */
	static ViewPager focus(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof ViewPager) return (ViewPager) list.getChildAt(i);
		}
		throw new AssertionError("no focus pager");
	}

	/** The focus page whose caption is (ad) or is not (article) {@code title}. */
	static View focusPage(ViewPager pager, String title, boolean is) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (title.equals(((TextView) page.findViewById(R.id.news_top_item_text)).getText().toString()) == is) return page;
		}
		throw new AssertionError("no focus page");
	}

	/** Checks {@code from} opened {@code type}; returns the item handed on to it. */
	static Object opened(Activity from, Class<?> type) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		return MemoryCacheClientSingle.getInstance().poll();
	}

	@Test
	public void articleListsLoadPagesRefreshOpenArticlesAndClose() {
		MainActivity main = home();
		tap(main, 0);
		TopNews9Brother news = next(main, TopNews9Brother.class);
		ListView list = ptr(news.getWindow().getDecorView()).getRefreshableView();
		await("page 1 and the focus pager", () -> list.getAdapter().getCount() == 2 + 10 && list.getHeaderViewsCount() == 2);
		assertEquals(4, focus(list).getAdapter().getCount());
		list.setSelection(list.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		drag(ptr(news.getWindow().getDecorView()), -300);
		await("page 2 appended", () -> list.getAdapter().getCount() == 2 + 14);
		shadowOf(news).clickMenuItem(1);
		await("page 1 reloaded", () -> list.getAdapter().getCount() == 2 + 10);
		list.performItemClick(null, 2 + 3, 3);
		Archives article = (Archives) opened(news, NewsDetailActivity.class);
		assertSame(list.getAdapter().getItem(2 + 3), article);
		assertEquals("4", article.id);
		shadowOf(news).clickMenuItem(0);
		assertTrue(news.isFinishing());

		tap(main, 2);
		TopHot9Activity hot = next(main, TopHot9Activity.class);
		ListView hotList = ptr(hot.getWindow().getDecorView()).getRefreshableView();
		await("the hot list", () -> hotList.getAdapter().getCount() == 1 + 10);
		hotList.performItemClick(null, 1, 0);
		assertSame(hotList.getAdapter().getItem(1), opened(hot, NewsDetailActivity.class));
		shadowOf(hot).clickMenuItem(0);
		assertTrue(hot.isFinishing());
	}

	@Test
	public void articleListsShowTheCachedAnswerWhenThePortalIsDown() {
		MainActivity main = home();
		tap(main, 0);
		ListView first = ptr(next(main, TopNews9Brother.class).getWindow().getDecorView()).getRefreshableView();
		await("page 1", () -> first.getAdapter().getCount() == 12);
		portal.stop();
		tap(main, 0);
		TopNews9Brother news = next(main, TopNews9Brother.class);
		ListView list = ptr(news.getWindow().getDecorView()).getRefreshableView();
		assertEquals(2 + 10, list.getAdapter().getCount());
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		shadowOf(news).clickMenuItem(1);
		await("the network toast again", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2 + 10, list.getAdapter().getCount());
	}

	@Test
	public void pictureChannelShowsRowsOfOneOrFourPicturesAndOpensPictureArticles() {
		MainActivity main = home();
		tap(main, 1);
		HorizonChannelActivity pics = next(main, HorizonChannelActivity.class);
		PullToRefreshListView ptr = ptr(pics.getWindow().getDecorView());
		ListView list = ptr.getRefreshableView();
		await("the picture list", () -> list.getAdapter().getCount() == 1 + 10);
		assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.item_horizon_one_pic));
		View four = list.getAdapter().getView(2, null, list);
		assertNotNull(four.findViewById(R.id.item_horizon_4_pic));
		assertEquals("5", ((TextView) four.findViewById(R.id.item_horizon_more_pic_count)).getText().toString());
		list.performItemClick(null, 2, 1);
		assertSame(list.getAdapter().getItem(2), opened(pics, PicNewsActivity.class));

		portal.stop();
		drag(ptr, 300);
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1 + 10, list.getAdapter().getCount());
	}

	@Test
	public void tabbedChannelListsEachTabWithFocusPagerAdAndArticles() {
		MainActivity main = home();
		tap(main, 7);
		HotpointActivity hot = next(main, HotpointActivity.class);
		LinearLayout tabs = (LinearLayout) hot.findViewById(R.id.channel_tabs);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) names.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
		assertEquals("综合 时事 网络热议 民生 ", names.toString());
		ListView list = tabList(hot, 0);
		await("the channel list", () -> list.getAdapter().getCount() == 2 + 10 && list.getHeaderViewsCount() == 2);
		ViewPager focus = focus(list);
		assertEquals(4, focus.getAdapter().getCount());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, focus.getCurrentItem());

		focusPage(focus, "九哥阅读会员限时体验", true).findViewById(R.id.news_top_item_image).performClick();
		await("the ad click", () -> portal.adClicks("9001") == 1);
		Intent ad = shadowOf(hot).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://www.newsportal.example/ad.php?id=9001", ad.getDataString());
		View page = focusPage(focus, "九哥阅读会员限时体验", false);
		page.findViewById(R.id.news_top_item_image).performClick();
		assertEquals(((TextView) page.findViewById(R.id.news_top_item_text)).getText().toString(),
				((Archives) opened(hot, NewsDetailActivity.class)).title);
		list.performItemClick(null, 2, 0);
		assertSame(list.getAdapter().getItem(2), opened(hot, NewsDetailActivity.class));

		tabs.getChildAt(3).performClick();
		shadowOf(getMainLooper()).idle();
		ListView sub = tabList(hot, 3);
		await("the subchannel list", () -> sub.getAdapter().getCount() == 2 + 3 && sub.getHeaderViewsCount() == 2);
		assertEquals("民生", ((Archives) sub.getAdapter().getItem(4)).type);
	}

	@Test
	public void tabOnThePictureChannelListsPicturesAndOpensPictureArticles() {
		MainActivity main = home();
		Intent pictures = tap(main, 1);
		shadowOf(main).getNextStartedActivity();
		JiugeAskActivity screen = Robolectric.buildActivity(JiugeAskActivity.class,
				new Intent(main, JiugeAskActivity.class).putExtras(pictures)).setup().get();
		ListView list = tabList(screen, 0);
		await("the picture tab", () -> list.getAdapter().getCount() == 1 + 10);
		assertNotNull(list.getAdapter().getView(2, null, list).findViewById(R.id.item_horizon_4_pic));
		list.performItemClick(null, 3, 2);
		assertSame(list.getAdapter().getItem(3), opened(screen, PicNewsActivity.class));
	}
}
