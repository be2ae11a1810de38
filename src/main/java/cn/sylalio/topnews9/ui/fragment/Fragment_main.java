/*
 * Home grid listing the channels whose display field is "1", each opening its own activity on tap.
 * onCreateView first fills the grid from the "ChannelData" text cached in SharedPreferences, then
 * calls update to fetch fresh JSON over HTTP; pull-down repeats that fetch. checkData parses the
 * text, caches it when it yields any channel, and rebuilds the channels list shared with the
 * adapter. onItemClick picks the activity by the tapped channel's index string, not its grid
 * position, and passes the Channel as the "channel_date" extra.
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

import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.FragmentMainAdapter;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.parser.ChannelParser;
import cn.sylalio.topnews9.ui.GeneralpointActivity;
import cn.sylalio.topnews9.ui.HorizonChannelActivity;
import cn.sylalio.topnews9.ui.HotpointActivity;
import cn.sylalio.topnews9.ui.InterestPointActivity;
import cn.sylalio.topnews9.ui.JiugeAskActivity;
import cn.sylalio.topnews9.ui.JiugeTalkActivity;
import cn.sylalio.topnews9.ui.MediaTopNewsActivity;
import cn.sylalio.topnews9.ui.ProfitpointActiviy;
import cn.sylalio.topnews9.ui.TopHot9Activity;
import cn.sylalio.topnews9.ui.TopNews9Brother;
import cn.sylalio.topnews9.ui.WeMediaTopNewsActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;

/**
 * 首页中容器的UI
 */

public class Fragment_main extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshGridView mPullRefreshGridView;
	private SharedPreferences preferences;
	/**
	 * Holds only channels whose display is "1", in parsed order; shared with FragmentMainAdapter
	 * and changed in place by checkData.
	 */
	private List<Channel> channels = new ArrayList<Channel>();
	private FragmentMainAdapter fragmentMainAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, container, false);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// update only starts an asynchronous request, so the indicator is cleared
						// before any response arrives; the grid changes later, when onSuccess
						// calls checkData.
						update();
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
					}
				});

		// Same file and "ChannelData" key that Fragment_Channel also reads and writes.
		preferences = getActivity().getSharedPreferences(
				"topnews9", Context.MODE_PRIVATE);
		fragmentMainAdapter = new FragmentMainAdapter(mPullRefreshGridView,
				getActivity(), channels);
		mPullRefreshGridView.setAdapter(fragmentMainAdapter);
		mPullRefreshGridView.setOnItemClickListener(this);
		// Parsing the cache first shows the last good list at once, before the request below
		// returns.
		checkData(preferences.getString("ChannelData", ""));
		update();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_main");
		System.out.println("Fragment_main onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_main");
	}

	/**
	 * 刷新数据,获得服务器数据
	 */
	private void update() {

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://www.news-portal.example/index.php?m=app&c=index&a=getTopArchives", new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// The response goes through the same parse-and-cache path as the cached text.
				checkData(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the grid keeps whatever the cache gave it; the indicator is stopped
				// and a long toast is shown through the application Context.
				mPullRefreshGridView.onRefreshComplete();
				Toast.makeText(BaseApplication.appContext, "网络连接不上服务器(1.1),请检查你的网络",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 解析数据,成功则写到SharedPreferences中,并且加载显示的频道
	 */
	private void checkData(String t) {
		ChannelParser channelParser = new ChannelParser();
		List<Channel> data = null;
		try {
			data = channelParser.parseJSON(t, "channel");
			// A null or empty result leaves both the cache and the grid unchanged; a JSONException
			// is only logged.
			if (data != null && data.size() != 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("ChannelData", t);
				editor.commit();

				// Clearing first makes each good parse replace the list instead of appending to
				// it.
				channels.clear();
				for (int i = 0; i < data.size(); i++) {
					// Filters on display, which shifts positions: parsed entries with display "1",
					// "0", "1" give a two-cell grid where position 1 is parsed entry 2.
					if ("1".equals(data.get(i).display)) {
						channels.add(data.get(i));
					}
				}

				// Must follow the list rebuild so the adapter redraws from the filtered channels.
				fragmentMainAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Routing follows the server's index string, not grid order: a channel with index "8"
		// opens HotpointActivity wherever the filter placed it.
		switch (channels.get(position).index) {
		case "0":
			Intent intent0 = new Intent(getActivity(), TopNews9Brother.class);
			intent0.putExtra("channel_date", channels.get(position));
			startActivity(intent0);

			break;
		case "1":
			Intent intent = new Intent(getActivity(),
					HorizonChannelActivity.class);
			intent.putExtra("channel_date", channels.get(position));
			startActivity(intent);

			break;
		case "2":
			Intent intent1 = new Intent(getActivity(), TopHot9Activity.class);
			intent1.putExtra("channel_date", channels.get(position));
			startActivity(intent1);
			break;
		case "3":

			break;
		case "4":
			Intent intent2 = new Intent(getActivity(), JiugeAskActivity.class);
			intent2.putExtra("channel_date", channels.get(position));
			startActivity(intent2);
			break;
		case "5":
			Intent intent3 = new Intent(getActivity(), JiugeTalkActivity.class);
			intent3.putExtra("channel_date", channels.get(position));
			startActivity(intent3);
			break;
		case "6":
			Intent intent4 = new Intent(getActivity(),
					WeMediaTopNewsActivity.class);
			intent4.putExtra("channel_date", channels.get(position));
			startActivity(intent4);
			break;
		case "7":
			Intent intent5 = new Intent(getActivity(),
					MediaTopNewsActivity.class);
			intent5.putExtra("channel_date", channels.get(position));
			startActivity(intent5);
			break;
		case "8":
			Intent intent8 = new Intent(getActivity(), HotpointActivity.class);
			intent8.putExtra("channel_date", channels.get(position));
			startActivity(intent8);
			break;
		case "9":
			Intent intent7 = new Intent(getActivity(),
					ProfitpointActiviy.class);
			intent7.putExtra("channel_date", channels.get(position));
			startActivity(intent7);
			break;
		case "10":
			Intent intent6 = new Intent(getActivity(),
					GeneralpointActivity.class);
			intent6.putExtra("channel_date", channels.get(position));
			startActivity(intent6);

			break;
		case "11":
			Intent intent9 = new Intent(getActivity(),
					InterestPointActivity.class);
			intent9.putExtra("channel_date", channels.get(position));
			startActivity(intent9);
			break;

		// Index values not listed above start no activity.
		default:
			break;
		}
	}
}
