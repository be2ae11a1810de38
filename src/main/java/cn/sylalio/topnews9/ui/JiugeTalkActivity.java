/*
 * Shows a channel screen whose tabs are built from the Channel passed in the Intent. The tabs are
 * one combined entry followed by one per subchannel, handed to the base class through
 * setUserChannelList.
 */
package cn.sylalio.topnews9.ui;

import android.os.Bundle;

import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.model.ChannelItem;
import cn.sylalio.topnews9.model.Subchannel;

import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 九哥言
 * 
 */

public class JiugeTalkActivity extends BaseChannelMoreActivity{
	private ArrayList<ChannelItem> userChannelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initCurrentView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initActionBar() {
		changActionbarBgFrom9(R.drawable.jiugeke_top_icon);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}
	
	private void initCurrentView() {

		userChannelList = new ArrayList<ChannelItem>();
		// The Intent must hold a Channel under "channel_date"; with no extras at all, getExtras()
		// returns null and this call throws.
		Channel channel = (Channel) getIntent().getExtras().getSerializable(
				"channel_date");
		List<Subchannel> subchannels = channel.subchannel;
		// 添加第一个综合频道
		userChannelList.add(new ChannelItem(1, "综合", 1, 1, channel.geturl(),
				channel.channelId));// 第一个参数的设置保持和下一个参数相同

		// The loop index starts at 1, so subchannel i-1 gets id i+1. For example, the first
		// subchannel becomes item 2, and two subchannels end at item 3.
		for (int i = 1; i < subchannels.size() + 1; i++) {
			userChannelList.add(new ChannelItem(i + 1, subchannels.get(i - 1).channelName,
					i + 1, 0, subchannels.get(i - 1).uri, subchannels.get(i-1).channelId));
		}
		setUserChannelList(userChannelList);
	}

}
