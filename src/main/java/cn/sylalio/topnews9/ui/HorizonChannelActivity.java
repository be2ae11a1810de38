/*
 * Shows one channel's article list in a pull-to-refresh view, first from a cached response and
 * then from the network. initView reads the Channel extra, installs the adapter and refresh
 * listener, feeds the response stored under the channel id into checkData and then calls refresh
 * to start a pull-down. update posts the page number to the channel url and hands the response to
 * checkData, which parses it, stores it as the new cache and replaces or extends listData by page.
 * Tapping a row passes that item through MemoryCacheClientSingle and opens PicNewsActivity.
 */
package cn.sylalio.topnews9.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.HorizonChannelAdapter;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.model.HorizonArchives;
import cn.sylalio.topnews9.parser.HorizonParser;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class HorizonChannelActivity extends BaseChannelActivity implements
		OnItemClickListener {
	private PullToRefreshListView mListView;
	private HorizonChannelAdapter mAdapter;
	/**
	 * Backing list shared with every adapter created here; checkData clears or extends it in
	 * place.
	 */
	List<HorizonArchives> listData = new ArrayList<HorizonArchives>();
	/**
	 * 1 makes checkData replace the list; larger values append to it.
	 */
	private int page = 1;

	private FinalHttp http;
	private Context context;
	private Channel channel;
	/**
	 * Public and static, so one value is shared by all instances; while true every checkData call
	 * builds a fresh adapter instead of calling setListData.
	 */
	public static boolean isNull = true;

	/**
	 * Holds the last non-empty raw response for each channel id, keyed by that id.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		changActionbarBgFrom9(R.drawable.shijiepindao_icon);
		findViewById();
		initView();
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
	
	@Override
	protected void findViewById() {
		super.findViewById();
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	}

	@Override
	protected void initView() {
		super.initView();
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		context = this;
		channel = (Channel) getIntent().getExtras().getSerializable(
				"channel_date");
		mAdapter = new HorizonChannelAdapter(this, listData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		preferences = getSharedPreferences("topnews9",
				Context.MODE_PRIVATE);
		// Only the pull-from-start gesture is enabled here.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				update(channel.geturl(), page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				update(channel.geturl(), page);
			}
		});
		// Without a url no cache is read and no refresh starts, so the list stays empty.
		if (null != channel.geturl()) {
			String cache = preferences.getString(channel.channelId, "");
			// The cache is shown before the network refresh; page is still 1 here, so it replaces
			// listData. When nothing is stored the empty default is passed on.
			checkData(cache);
			refresh();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (http != null) {
			// Stops the last request's network work when the screen is left; http stays null if no
			// request has started.
			http.shutdownNetwork();
		}
	}

	private void update(String url, int curPage) {
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String t) {
				checkData(t);
				mListView.onRefreshComplete();
			}
		});
	}

	private void checkData(String t) {
		HorizonParser parser = new HorizonParser();
		try {
			List<HorizonArchives> parseJSON = parser.parseJSON(t, "archives");
			// A missing or empty "archives" array returns before the cache write, so an empty page
			// never overwrites a stored response.
			if (null == parseJSON || parseJSON.size() == 0) {
				return;
			}
			Editor edit = preferences.edit();
			// Every non-empty response, later pages included, is saved under the channel id, so
			// the cache holds whichever page loaded last.
			edit.putString(channel.channelId, t);
			edit.commit();
			if (page == 1) {
				listData.clear();
				for (HorizonArchives horizonArchives : parseJSON) {
					listData.add(horizonArchives);
				}
			} else {
				for (HorizonArchives horizonArchives : parseJSON) {
					listData.add(horizonArchives);
				}
			}
			if (isNull) {
				mAdapter = new HorizonChannelAdapter(context, listData);
				mListView.setAdapter(mAdapter);
			} else {
				// If setListData throws, a new adapter over the same list is installed instead.
				try {
					mAdapter.setListData(listData);
				} catch (Exception e) {
					mAdapter = new HorizonChannelAdapter(context, listData);
					mListView.setAdapter(mAdapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The click position is one ahead of the listData index, so position 1 opens the first
		// item; the item travels through MemoryCacheClientSingle rather than the intent.
		MemoryCacheClientSingle.getInstance().push(listData.get(position-1));
		openActivity(PicNewsActivity.class);
		
	}

	@Override
	public void refresh() {
		// Finishes any running refresh, selects the start mode and shows the refreshing state,
		// which triggers onPullDownToRefresh; page is also set to 1 afterwards.
		mListView.onRefreshComplete();
		mListView.setCurrentModeRefreash(Mode.PULL_FROM_START);
		mListView.setRefreshing(true);
		page = 1;
	}
}
