/*
 * Opens a channel screen whose tabs are the parent channel followed by its subchannels, with its
 * own action-bar image, and reports page start and end to MobclickAgent. The tab list is built
 * from the "channel_date" extra and handed to the base class through setUserChannelList.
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

public class GeneralpointActivity extends BaseChannelMoreActivity{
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
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initActionBar(){
		changActionbarBgFrom9(R.drawable.shidian_top_icon);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);       
	}
	private void initCurrentView() {
		userChannelList = new ArrayList<ChannelItem>();
		// The caller must supply a Channel with a non-null subchannel list under "channel_date".
		Channel channel = (Channel) getIntent().getExtras().getSerializable("channel_date");
		List<Subchannel> subchannel = channel.subchannel;
		userChannelList.add(new ChannelItem(1, "综合", 1, 1,channel.geturl(), channel.channelId));
		// The parent channel is always entry 1, with 1 in the first, third and fourth arguments;
		// subchannel k (0-based) becomes entry k+2 with 0 in the fourth, so two subchannels give
		// entries 1, 2 and 3.
		for(int i = 1 ; i< subchannel.size()+1 ; i++){
			userChannelList.add(new ChannelItem(i+1, subchannel.get(i-1).channelName, i+1, 0,subchannel.get(i-1).uri,subchannel.get(i-1).channelId));
		}
		setUserChannelList(userChannelList);
	}
	
}
