/*
 * Shows four channels in a pull-to-refresh grid and opens a fixed activity for the tapped one.
 * onCreateView binds the adapter to the channels list and calls update, which requests the channel
 * JSON over HTTP. checkData parses any text it is given and stores it in SharedPreferences under
 * "ChannelData" when it yields channels. It then refills the list in place. The cached text is
 * also passed to checkData when the request starts and when it fails, so the grid can show the
 * last good data before or instead of the network result.
 */
package cn.sylalio.topnews9.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.sylalio.bearFramework.listener.DateEvent;
import cn.sylalio.bearFramework.listener.DateEventListener;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.FragmentChannelAdapter;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.parser.ChannelParser;
import cn.sylalio.topnews9.ui.GeneralpointActivity;
import cn.sylalio.topnews9.ui.HotpointActivity;
import cn.sylalio.topnews9.ui.InterestPointActivity;
import cn.sylalio.topnews9.ui.ProfitpointActiviy;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.topnews9.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.CroutonUtil;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;

/**
 * 首页中频道的UI
 */

public class Fragment_Channel extends SherlockFragment implements
		AdapterView.OnItemClickListener, DateEventListener {

	private View view;
	private PullToRefreshGridView mPullRefreshGridView;
	private SharedPreferences preferences;
	/**
	 * Shared by reference with the adapter, so checkData changes it in place and notifies rather
	 * than assigning a new list.
	 */
	private List<Channel> channels = new ArrayList<Channel>();
	private FragmentChannelAdapter fragmentChannelAdapter;
	/**
	 * Reused by every tap; only holds the most recent Intent.
	 */
	private Intent intent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_channel, container, false);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pull-down only shows a message in the index_channel_frame container and
						// starts no request, so the refresh is ended right away.
						Crouton.cancelAllCroutons();
						CroutonUtil.show(getActivity(), "Pull Down!", Style.INFO,
								R.id.index_channel_frame);
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						Crouton.cancelAllCroutons();
						Toast.makeText(BaseApplication.appContext, "Pull Up!", Toast.LENGTH_SHORT).show();					
					}
				});
		
		// Same "topnews9" file and "ChannelData" key as Fragment_main, so a good parse in either
		// fragment updates the cache the other reads.
		preferences = getActivity().getSharedPreferences(
				"topnews9", Context.MODE_PRIVATE);
		fragmentChannelAdapter = new FragmentChannelAdapter(
				mPullRefreshGridView, getActivity(), channels);
		mPullRefreshGridView.setAdapter(fragmentChannelAdapter);
		mPullRefreshGridView.setOnItemClickListener(this);
		// Runs after the adapter is set, because checkData notifies that adapter.
		update();
		return view;
	}

	/**
	 * 刷新数据,获得服务器数据
	 */
	private void update() {

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://www.news-portal.example/index.php?m=app&c=index&a=getTopArchives", new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				checkData(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Falls back to the last cached response so the grid keeps the stored channels
				// when the network call fails.
				checkData(preferences.getString("ChannelData", ""));
			}

			@Override
			public void onStart() {
				// Parses the cache as soon as the request starts, so the stored channels show
				// first and onSuccess replaces them later.
				checkData(preferences.getString("ChannelData", ""));
			}

		});
	}

	/**
	 * 解析数据,成功则写到SharedPreferences中,并且加载
	 */
	private void checkData(String t) {
		ChannelParser channelParser = new ChannelParser();
		List<Channel> data = null;
		try {
			data = channelParser.parseJSON(t, "channel");
			// Only a non-empty parse result touches the cache and the list; a JSONException is
			// just logged and the current channels stay.
			if (data != null && data.size() != 0) {
				SharedPreferences.Editor editor = preferences.edit();
				// Stores the raw text rather than the parsed list, so later calls can reparse it;
				// cache-fed calls write the same text back.
				editor.putString("ChannelData", t);
				editor.commit();
					channels.clear();
					// Keeps parsed entries 7 to 10, which is four channels, or those of them that
					// the list has.
					for(int i = 7; i<11 && i<data.size();i++){
						channels.add(data.get(i));
					}
				// Must follow the list change so the adapter redraws from the new contents.
				fragmentChannelAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by DateEventListener; events are ignored here.
	 */
	@Override
	public <T> void processEvent(DateEvent dateEvent, List<T> obj) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Routes by grid position, not by a channel field: after the slice, position 0 holds
		// parsed entry 7, position 1 entry 8, and so on, each sent as the "channel_date" extra.
		switch (position) {
		case 0:
			intent = new Intent(getActivity(), HotpointActivity.class);
			intent.putExtra("channel_date", channels.get(position));
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(getActivity(), ProfitpointActiviy.class);
			intent.putExtra("channel_date", channels.get(position));
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(getActivity(), GeneralpointActivity.class);
			intent.putExtra("channel_date", channels.get(position));
			startActivity(intent);
			break;
		case 3:
			intent = new Intent (getActivity(),InterestPointActivity.class);
			intent.putExtra("channel_date", channels.get(position));
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
