/*
 * Opens each kind of channel screen from the home grid, using HomeTest's home, tap and drag
 * helpers. It checks the lists, focus pagers, paging, reloads, the cached fallback and the
 * hand-over of the tapped item. A tapped item reaches the next screen through
 * MemoryCacheClientSingle, so opened checks the started class and then polls that cache. Tabbed
 * screens keep each tab's list in a fragment found by its "android:switcher" tag, and paging is
 * driven by a drag, by pullUp or by the menu items. One test calls the list adapters directly to
 * check that recycled rows are fully rewritten.
 */
package cn.sylalio.topnews9;

import static android.os.Looper.getMainLooper;
import static cn.sylalio.topnews9.HomeTest.NET_TOAST;
import static cn.sylalio.topnews9.HomeTest.drag;
import static cn.sylalio.topnews9.HomeTest.home;
import static cn.sylalio.topnews9.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.adapter.ArchivesAdapter;
import cn.sylalio.topnews9.adapter.ArchivesForSearchAdapter;
import cn.sylalio.topnews9.adapter.CommentAdapter;
import cn.sylalio.topnews9.adapter.FragmentChannelAdapter;
import cn.sylalio.topnews9.adapter.HorizonChannelAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.model.Comment;
import cn.sylalio.topnews9.model.HorizonArchives;
import cn.sylalio.topnews9.ui.*;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The channel screens opened from the home grid: article lists, the picture channel, the tabbed channels. */
public class ChannelScreensTest extends AppTestBase {

	/**
	 * Each of the screens used here holds its list under the pull_refresh_list id.
	 */
	static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
	}

	/** The list of tab {@code tab}'s NewsFragment in a tabbed channel. */
	static ListView tabList(FragmentActivity screen, int tab) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>". A
		// fragment's view exists only while its page is held by the pager, so only tabs near the
		// shown one can be read.
		View v = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.channel_pager + ":" + tab).getView();
		return ptr(v).getRefreshableView();
	}

	/** The focus pager shown as a list header. */
	static ViewPager focus(ListView list) {
		// The pager is searched among the list's child views, so it is found only while the top
		// rows are laid out.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof ViewPager) return (ViewPager) list.getChildAt(i);
		}
		throw new AssertionError("no focus pager");
	}

	/** The focus page whose caption is (ad) or is not (article) {@code title}. */
	static View focusPage(ViewPager pager, String title, boolean is) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// is picks the match: true returns the page with that caption, and false returns the
			// first page with any other caption.
			if (title.equals(((TextView) page.findViewById(R.id.news_top_item_text)).getText().toString()) == is) return page;
		}
		throw new AssertionError("no focus page");
	}

	/** Lets a page scroll of the pager end, as the frames that draw it would. */
	static void endScroll(ViewPager pager) {
		// One second of looper time lets the scheduled smooth-scroll work run. computeScroll is
		// then called by hand because nothing draws frames here.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll(); // reaches the last page
		pager.computeScroll(); // ends the scroll: pages far from it go
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Checks {@code from} opened {@code type}; returns the item handed on to it. */
	static Object opened(Activity from, Class<?> type) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		// poll takes the handed-over item off the cache, so each open is checked against its own
		// item.
		return MemoryCacheClientSingle.getInstance().poll();
	}

	@Test
	public void articleListsLoadPagesRefreshOpenArticlesAndClose() {
		MainActivity main = home();
		tap(main, 0);
		TopNews9Brother news = next(main, TopNews9Brother.class);
		ListView list = ptr(news.getWindow().getDecorView()).getRefreshableView();
		// Two headers (the pull header and the focus pager) plus ten articles. Checking the header
		// count as well makes the wait cover the focus pager being added.
		await("page 1 and the focus pager", () -> list.getAdapter().getCount() == 2 + 10 && list.getHeaderViewsCount() == 2);
		assertEquals(4, focus(list).getAdapter().getCount());
		// Selecting the last row and idling lays out the bottom of the list, so the drag below
		// starts from its end.
		list.setSelection(list.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		AtomicInteger told = notices(list);
		// A negative drag is an upward pull from the end, which loads the next page. Page 2 adds
		// four articles, giving 2 + 14.
		drag(ptr(news.getWindow().getDecorView()), -300);
		await("page 2 appended", () -> list.getAdapter().getCount() == 2 + 14);
		assertEquals(1, told.get()); // the list shown is told of page 2
		// Menu item 1 reloads page 1, which drops the appended page. Menu item 0, used below,
		// closes the screen.
		shadowOf(news).clickMenuItem(1);
		await("page 1 reloaded", () -> list.getAdapter().getCount() == 2 + 10);
		// Position 2 + 3, with id 3, is the fourth article, the one with id "4".
		list.performItemClick(null, 2 + 3, 3);
		Archives article = (Archives) opened(news, NewsDetailActivity.class);
		// assertSame shows that the very object in the list is handed on.
		assertSame(list.getAdapter().getItem(2 + 3), article);
		assertEquals("4", article.id);
		shadowOf(news).clickMenuItem(0);
		assertTrue(news.isFinishing());

		// Grid item 2 opens the hot list, which has a single header row, so its first article is
		// at position 1.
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
		// This first opening leaves page 1 behind as the cached answer for the next opening.
		await("page 1", () -> first.getAdapter().getCount() == 12);
		portal.stop();
		tap(main, 0);
		TopNews9Brother news = next(main, TopNews9Brother.class);
		ListView list = ptr(news.getWindow().getDecorView()).getRefreshableView();
		// There is no await: the cached page is in the list as soon as setup ends, before the
		// failed request's toast.
		assertEquals(2 + 10, list.getAdapter().getCount());
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		// The reset means only a new toast from the reload can satisfy the next wait.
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
		// Row 1 uses the one-picture layout and row 2 the four-picture layout, whose counter shows
		// 5.
		assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.item_horizon_one_pic));
		View four = list.getAdapter().getView(2, null, list);
		assertNotNull(four.findViewById(R.id.item_horizon_4_pic));
		assertEquals("5", ((TextView) four.findViewById(R.id.item_horizon_more_pic_count)).getText().toString());
		// Position 2 with id 1 is the second picture item.
		list.performItemClick(null, 2, 1);
		assertSame(list.getAdapter().getItem(2), opened(pics, PicNewsActivity.class));

		portal.stop();
		// A positive drag pulls from the start to refresh. With the portal stopped, the toast
		// appears and the list keeps its eleven rows.
		drag(ptr, 300);
		await("the network toast", () -> NET_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1 + 10, list.getAdapter().getCount());
	}

	@Test
	public void tabbedChannelListsEachTabWithFocusPagerAdAndArticles() {
		MainActivity main = home();
		// Grid item 7 opens the tabbed channel with four tabs.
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
		// After four seconds of looper time the focus pager has turned once, from page 0 to page
		// 1.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, focus.getCurrentItem());

		// The page with this caption is the ad. Tapping it records one click for ad 9001 at the
		// portal and opens the ad link through ACTION_VIEW.
		focusPage(focus, "九哥阅读会员限时体验", true).findViewById(R.id.news_top_item_image).performClick();
		await("the ad click", () -> portal.adClicks("9001") == 1);
		Intent ad = shadowOf(hot).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://www.newsportal.example/ad.php?id=9001", ad.getDataString());
		// Any other focus page is an article and opens the article page with the Archives of that
		// caption.
		View page = focusPage(focus, "九哥阅读会员限时体验", false);
		page.findViewById(R.id.news_top_item_image).performClick();
		assertEquals(((TextView) page.findViewById(R.id.news_top_item_text)).getText().toString(),
				((Archives) opened(hot, NewsDetailActivity.class)).title);
		list.performItemClick(null, 2, 0);
		assertSame(list.getAdapter().getItem(2), opened(hot, NewsDetailActivity.class));
		AtomicInteger told = notices(list);
		// The list's parent is its PullToRefreshListView. Page 2 adds two articles.
		pullUp((PullToRefreshListView) list.getParent());
		await("page 2 appended", () -> list.getAdapter().getCount() == 2 + 12);
		assertEquals(1, told.get());

		tabs.getChildAt(3).performClick();
		// Tab 3 is chosen by its header, and endScroll finishes the pager's scroll so that tab 3's
		// fragment view exists.
		endScroll((ViewPager) hot.findViewById(R.id.channel_pager));
		ListView sub = tabList(hot, 3);
		// The subchannel has three articles. Position 4, the third of them, has the type 民生.
		await("the subchannel list", () -> sub.getAdapter().getCount() == 2 + 3 && sub.getHeaderViewsCount() == 2);
		assertEquals("民生", ((Archives) sub.getAdapter().getItem(4)).type);
		int at = focus.getCurrentItem(); // tab 0's view is gone, and its pager stops turning
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(at, focus.getCurrentItem());

		portal.stop(); // back on tab 0, its view is made again from the cache
		tabs.getChildAt(0).performClick();
		shadowOf(getMainLooper()).idle();
		ListView again = tabList(hot, 0);
		// The rebuilt tab has its focus pager again, with the same four pages, even though the
		// portal is stopped.
		assertEquals(2, again.getHeaderViewsCount());
		assertEquals(4, focus(again).getAdapter().getCount());
	}

	@Test
	public void focusPagerKeepsTurningWhenTheScreenComesBack() {
		// tap returns the intent the home grid started, which is used here to build
		// HotpointActivity under a lifecycle controller.
		ActivityController<HotpointActivity> c = Robolectric.buildActivity(HotpointActivity.class, tap(home(), 7)).setup();
		ListView list = tabList(c.get(), 0);
		await("the channel list", () -> list.getCount() == 2 + 10 && list.getHeaderViewsCount() == 2);
		c.pause().stop().restart().resume(); // the reader comes back to the app
		ViewPager focus = focus(list);
		View shown = focus.getChildAt(0);
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent();
		// Pulling from the start refreshes page 1 and replaces the focus pages. The wait ends when
		// the pager's first child is a new view.
		ptr.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
		ptr.setRefreshing(true);
		await("the refreshed focus pages", () -> focus.getChildAt(0) != shown);
		assertEquals(2, list.getHeaderViewsCount());
		int at = focus.getCurrentItem();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The pager still advances one page every four seconds and wraps from the fourth page to
		// the first. For example, at 3 it must now be at 0.
		assertEquals((at + 1) % 4, focus.getCurrentItem());
	}

	@Test
	public void recycledRowsShowTheirOwnItem() {
		Context ctx = RuntimeEnvironment.getApplication();
		ListView parent = new ListView(ctx);
		List<Archives> archives = JSON.parseArray("[{\"title\":\"甲\",\"desc\":\"甲的摘要\"},{\"title\":\"乙\"}]", Archives.class);
		ArchivesAdapter list = new ArchivesAdapter(ctx, archives);
		// A plain TextView is passed as convertView. The returned row still has the title view, so
		// the adapter inflated its own layout instead of reusing it.
		View row = list.getView(0, new TextView(ctx), parent); // the empty list's placeholder, recycled
		assertEquals("甲", ((TextView) row.findViewById(R.id.item_channel_title)).getText().toString());
		// Item 1 has no desc. Reusing row 0 for it leaves the description empty rather than
		// showing 甲的摘要.
		assertEquals("", ((TextView) list.getView(1, row, parent).findViewById(R.id.item_channel__des)).getText().toString());
		ArchivesForSearchAdapter found = new ArchivesForSearchAdapter(ctx, archives);
		row = found.getView(0, null, parent);
		assertEquals("", ((TextView) found.getView(1, row, parent).findViewById(R.id.item_channel__des)).getText().toString());

		List<HorizonArchives> album = JSON.parseArray("[{\"title\":\"丙\",\"imageUri\":[\"a\",\"b\",\"c\",\"d\"]}]", HorizonArchives.class);
		// The horizon adapter also gets a TextView to recycle and still returns its own row with
		// the title set.
		row = new HorizonChannelAdapter(ctx, album).getView(0, new TextView(ctx), parent);
		assertEquals("丙", ((TextView) row.findViewById(R.id.item_horizon_channel_title)).getText().toString());

		List<Channel> points = JSON.parseArray("[{\"imageUri\":\"http://www.newsportal.example/img/pic/a1.jpg\"},{\"imageUri\":\"\"}]", Channel.class);
		FragmentChannelAdapter grid = new FragmentChannelAdapter(new PullToRefreshGridView(ctx), ctx, points);
		row = grid.getView(0, null, parent);
		ImageView pic = (ImageView) row.findViewById(R.id.channel_item_bg);
		// Point 1's imageUri is empty, so the picture set on the reused view is cleared and the
		// drawable becomes null.
		pic.setImageResource(R.drawable.default_head); // as if point 0's picture had loaded
		grid.getView(1, row, parent);
		assertNull(pic.getDrawable());

		List<Comment> comments = JSON.parseArray("[{\"msg\":\"有头像的评论\",\"pic\":\"http://www.newsportal.example/img/head/u1.png\"},{\"msg\":\"没有头像的评论\"}]", Comment.class);
		CommentAdapter said = new CommentAdapter(ctx, comments);
		row = said.getView(0, null, parent);
		ImageView head = (ImageView) row.findViewById(R.id.headImageView);
		head.setImageDrawable(new ColorDrawable(Color.RED)); // as if comment 0's avatar had loaded
		said.getView(1, row, parent);
		// Comment 1 has no pic, so the reused head view is reset to the default_head resource
		// instead of keeping comment 0's avatar.
		assertEquals(R.drawable.default_head, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tabOnThePictureChannelListsPicturesAndOpensPictureArticles() {
		MainActivity main = home();
		Intent pictures = tap(main, 1);
		// Discards the HorizonChannelActivity start so that the screen can be built as
		// JiugeAskActivity with the same extras.
		shadowOf(main).getNextStartedActivity();
		JiugeAskActivity screen = Robolectric.buildActivity(JiugeAskActivity.class,
				new Intent(main, JiugeAskActivity.class).putExtras(pictures)).setup().get();
		ListView list = tabList(screen, 0);
		await("the picture tab", () -> list.getAdapter().getCount() == 1 + 10);
		assertNotNull(list.getAdapter().getView(2, null, list).findViewById(R.id.item_horizon_4_pic));
		// Position 3 with id 2 is the third picture item, under the single header row.
		list.performItemClick(null, 3, 2);
		assertSame(list.getAdapter().getItem(3), opened(screen, PicNewsActivity.class));
	}

	@Test
	public void pictureTabWithFocusItemsInItsAnswer() throws Exception {
		String api = "http://www.newsportal.example/index.php?m=app&c=index&a=getArchivesList&page=1&channelId=";
		com.alibaba.fastjson.JSONObject answer = JSON.parseObject(call(api + "32", null));
		// The edited answer is channel 32's items plus channel 10's focus array. It is stored in
		// the topnews9 preferences under the channel id, where the screen finds it as a cached
		// answer.
		answer.put("focus", JSON.parseObject(call(api + "10", null)).getJSONArray("focus"));
		RuntimeEnvironment.getApplication().getSharedPreferences("topnews9", Context.MODE_PRIVATE).edit().putString("32", answer.toJSONString()).commit();
		MainActivity main = home();
		Intent pictures = tap(main, 1);
		JiugeAskActivity screen = Robolectric.buildActivity(JiugeAskActivity.class,
				new Intent(main, JiugeAskActivity.class).putExtras(pictures)).setup().get();
		ListView list = tabList(screen, 0);
		// The focus items give the picture tab a second header, the focus pager, so its rows start
		// at position 2.
		await("the picture tab", () -> list.getAdapter().getCount() == 2 + 10 && list.getHeaderViewsCount() == 2);
		assertEquals(4, focus(list).getAdapter().getCount());
		// Position 3 with id 1 is the second picture item.
		list.performItemClick(null, 3, 1);
		assertSame(list.getAdapter().getItem(3), opened(screen, PicNewsActivity.class));
	}
}
