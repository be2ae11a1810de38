/*
 * Builds a tab strip and a ViewPager from a list of ChannelItem. setUserChannelList creates one
 * TextView tab per item and an adapter that makes a NewsFragment per position. Tab clicks and
 * swipes keep the two in step through selectTab.
 */
package cn.sylalio.topnews9.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.model.ChannelItem;
import cn.sylalio.topnews9.ui.fragment.NewsFragment;

import com.topnews9.R;

import java.util.ArrayList;

/**
 * 带子频道标签的频道页：每个ChannelItem一个标签和一个NewsFragment
 */
public class BaseChannelMoreActivity extends BaseActivity {
	private LinearLayout tabs;
	private ViewPager pager;
	/**
	 * Held by reference, not copied; the adapter reads it each time it needs a count or a page.
	 */
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the window and views use it.
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_channel_more);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tabs = (LinearLayout) findViewById(R.id.channel_tabs);
		pager = (ViewPager) findViewById(R.id.channel_pager);
	}

	@Override
	protected void initView() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/**
	 * Needs tabs and pager, so call it only after onCreate; each call rebuilds the tabs and sets a
	 * new adapter.
	 */
	public void setUserChannelList(ArrayList<ChannelItem> userChannelList) {
		channelItems = userChannelList;
		tabs.removeAllViews();
		for (int i = 0; i < channelItems.size(); i++) {
			final int position = i;
			TextView tab = new TextView(this);
			tab.setText(channelItems.get(i).name);
			tab.setGravity(Gravity.CENTER);
			// Padding is in pixels, not dp.
			tab.setPadding(30, 0, 30, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ChannelItem item = channelItems.get(position);
				// Only id, name and URL are filled in; the rest of the Channel stays null.
				Channel channel = new Channel();
				channel.channelId = item.channel_id;
				channel.channelName = item.name;
				channel.url = item.uri;
				Bundle bundle = new Bundle();
				bundle.putSerializable("channel_date", channel);
				NewsFragment fragment = new NewsFragment();
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public int getCount() {
				return channelItems.size();
			}
		});
		// onPageSelected isn't called for the first page shown, so tab 0 is colored here; with no
		// items, nothing is colored.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
	}
}
