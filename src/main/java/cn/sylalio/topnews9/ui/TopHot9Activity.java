/*
 * Shows one channel's articles in a pull-to-refresh list, first from the channel's cached response
 * and then from paged POST requests to the channel URL. initView reads the Channel from the intent
 * and wires the pull listeners: pull-down resets page to 1 and pull-up advances it. Each update
 * call posts that page number. Every response, cached or fetched, passes through checkData, which
 * parses the "archives" array, stores the raw text under the channel id, and replaces or extends
 * listData depending on page.
 */
package cn.sylalio.topnews9.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.ArchivesAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.parser.ArchivesParser;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

/**
 * 热门帽子报
 */
public class TopHot9Activity extends BaseChannelActivity implements
		AdapterView.OnItemClickListener {
	
	private ArchivesAdapter mAdapter;
	private PullToRefreshListView mListView;
	private Channel channel;
	private Context context;
	private SharedPreferences preferences;
	private FinalHttp http;
	/**
	 * Public and static, so every instance of this class sees one value; while it is true,
	 * checkData builds a new adapter for each result instead of updating the existing one.
	 */
	public static boolean isNull = true;
	List<Archives> listData = new ArrayList<Archives>();
	/**
	 * Page number shared by the pull listeners, update and checkData; at 1 the next parsed result
	 * replaces listData, and any higher value makes it append.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		changActionbarBgFrom9(R.drawable.zuihuotoutiao_top_icon);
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
	protected void onStop() {
		super.onStop();
		// http holds the client from the latest update call and stays null until a request has
		// been made.
		if (http != null) {
			http.shutdownNetwork();
		}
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
		// The starting intent must carry a Serializable Channel under the "channel_date" key.
		channel = (Channel) getIntent().getExtras().getSerializable(
				"channel_date");
		if(channel.geturl()!=null){
			update(channel.geturl(), page);
		}
		mAdapter = new ArchivesAdapter(TopHot9Activity.this, listData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(TopHot9Activity.this);
		preferences = getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						update(channel.geturl(), page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						update(channel.geturl(), page);
					}
				});
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// page is still 1 here, so the response cached under channel.channelId is shown at once,
		// before the list is put into its refreshing state.
		if (1==page) {
				String cache = preferences.getString(channel.channelId, "");
				checkData(cache);
				mListView.onRefreshComplete();
				mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
				mListView.setRefreshing(true);
		}
	}

	private void update(String url, int curPage) {
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The page number is sent as a string form field; for example, three pull-ups after a
		// reset send page=4.
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				checkData(t);
				mListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Closing the refresh indicator on failure as well keeps it from spinning after
				// the error toast.
				mListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void checkData(String t) {
		ArchivesParser parser = new ArchivesParser();
		try {
			List<Archives> parseJSON = parser.parseJSON(t, "archives");
			if (parseJSON != null && (!parseJSON.isEmpty())) {
				// Any non-empty result, from whichever page, overwrites the channel's cache entry;
				// a null or empty parse leaves both the cache and listData untouched.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(channel.channelId, t);
				editor.commit();
				if (page == 1) {
					listData.clear();
					for (Archives archives : parseJSON) {
						listData.add(archives);
					}
				} else {
					// 加载更多页,追加到列表
					for (Archives archives : parseJSON) {
						listData.add(archives);
					}
				}
				if (isNull) {
					mAdapter = new ArchivesAdapter(context, listData);
					mListView.setAdapter(mAdapter);
				} else {
					// If the adapter rejects the new list, a fresh adapter over listData takes its
					// place so the rows still show.
					try {
						mAdapter.setListData(listData);
					} catch (Exception e) {
						mAdapter = new ArchivesAdapter(context, listData);
						mListView.setAdapter(mAdapter);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
		page = 1;
		mListView.onRefreshComplete();
		mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing(true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position 1 maps to listData index 0, so the first article sits one position below the
		// top of the ListView.
		MemoryCacheClientSingle.getInstance().push(listData.get(position-1));
		openActivity(NewsDetailActivity.class);
	}

}
