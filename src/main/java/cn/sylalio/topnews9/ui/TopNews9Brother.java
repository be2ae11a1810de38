/*
 * Shows one channel's articles in a pull-to-refresh list, with a swipeable pager of pinned items
 * added as a list header when a response carries a "focus" array. Every response, cached or
 * fetched, goes through checkData and then checkIsTop. checkData creates the parser that
 * checkIsTop reuses, so that order must hold. page is shared by the pull listeners, update and
 * checkData: pull-down resets it to 1, pull-up advances it, and a failed later page steps it back.
 * Tapping a list row or a pager image pushes that Archives onto the shared memory cache and opens
 * NewsDetailActivity.
 */
package cn.sylalio.topnews9.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.ArchivesAdapter;
import cn.sylalio.topnews9.adapter.TopPagerAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.parser.ArchivesParser;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

/**
 * 新闻
 */
public class TopNews9Brother extends BaseChannelActivity implements AdapterView.OnItemClickListener {

	private ViewPager mTopPager;
	private PullToRefreshListView mListView;
	private FinalHttp http;
	private Channel channel;
	/**
	 * Set once any response has a non-empty "focus" array and never cleared; onItemClick uses it
	 * to skip the pager header.
	 */
	private boolean hasTop;// 是否有置顶数据
	private TopPagerAdapter topPagerAdapter;
	/**
	 * Static, so it is shared by all instances of this class; the first successful checkData sets
	 * it false, and after that later results update the existing adapter.
	 */
	public static boolean isNull = true;
	private SharedPreferences preferences;
	private Context context;
	private ArchivesParser parser;
	/**
	 * False until the pager header has been built; it keeps later responses from adding a second
	 * header.
	 */
	private boolean isFirst;
	private ArchivesAdapter mAdapter;
	private ListView refreshableView;
	List<Archives> listData = new ArrayList<Archives>();
	private int page = 1;
	private Dialog dialog;
	// ViewPage---(多张置顶图片)
	List<View> viewList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		changActionbarBgFrom9(R.drawable.jiugetoutiao_top_icon);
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
		http.shutdownNetwork();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	}

	@Override
	protected void initView() {
		super.initView();
		context = this;
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		channel = (Channel) getIntent().getExtras()
				.getSerializable("channel_date");
		mAdapter = new ArchivesAdapter(TopNews9Brother.this, listData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		preferences = getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
				page = 1;
				update(channel.geturl(), page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_END);
						page++;
						update(channel.geturl(), page);
			}
		});
		refreshableView = mListView.getRefreshableView();
		// The stored response for this channel fills both the article list and the pinned pager at
		// once, before the list is put into its refreshing state.
		String cache = preferences.getString(channel.channelId, "");
		checkData(cache);
		checkIsTop(cache);
		dialog = new ProgressDialog(this);
		mListView.onRefreshComplete();
		mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing(true);
	}

	private void update(String url, int curPage) {
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				checkData(t);
				checkIsTop(t);
				mListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (curPage > 1) {
					page--;// the failed page is asked for again on the next pull-up
				}
				mListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Synchronized on the activity. It acts only when the "focus" array is non-empty, so a
	 * response without pinned items leaves the current pager as it is.
	 */
	protected synchronized void checkIsTop(String t) {
		try {
			List<Archives> focus = parser.parseJSON(t, "focus");
			// 初始化Pager数据
			if (focus != null && (!focus.isEmpty())) {
				hasTop = true;
				// 如果是第一次进来,就直接初始化,add进refreshableView(ListView)
				if (!isFirst) {
					isFirst = true;
					viewList.clear();
					initViewPagerData(focus);
					mTopPager = new ViewPager(context);
					// 187 dp is converted to pixels for the current screen, for example 374 px at
					// a density of 2.0.
					int viewpagerHeight = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 187, context
									.getResources().getDisplayMetrics());
					mTopPager.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							viewpagerHeight));
					topPagerAdapter = new TopPagerAdapter(viewList);
					mTopPager.setAdapter(topPagerAdapter);
					// Adding the pager as a header shifts every article row one position further
					// down, and onItemClick accounts for that shift.
					refreshableView.addHeaderView(mTopPager);
				} else {
					// 更新置顶图片
					viewList.clear();
					initViewPagerData(focus);
					// Both the old adapter and a brand-new adapter get the rebuilt viewList;
					// setting a new adapter also returns the pager to its first page.
					topPagerAdapter.setData(viewList);
					topPagerAdapter.notifyDataSetChanged();
					mTopPager.setAdapter(new TopPagerAdapter(viewList));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initViewPagerData(List<Archives> focus) {
		// Appends to viewList without clearing it; callers clear it first so the pager holds
		// exactly the current focus items.
		for (final Archives viewPagerArchives : focus) {
			View headView = LayoutInflater.from(context).inflate(
					R.layout.news_top_item, null);
			ImageView imageView = (ImageView) headView
					.findViewById(R.id.news_top_item_image);

			TextView textView = (TextView) headView
					.findViewById(R.id.news_top_item_text);

			// Each listener captures its own Archives, so a tap opens the item shown on that page.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MemoryCacheClientSingle.getInstance().push(
							viewPagerArchives);
					startActivity(new Intent(context,
							NewsDetailActivity.class));
				}
			});
			ImageLoader.getInstance()
					.displayImage(viewPagerArchives.imageUri, imageView);
			textView.setText(viewPagerArchives.title);
			viewList.add(headView);
		}
	}

	/**
	 * The same cache and merge rules apply as for the article list: a non-empty page 1 overwrites
	 * the channel's cache entry and replaces the list, and later pages append.
	 */
	private void checkData(String t) {
		try {
			parser = new ArchivesParser();
			List<Archives> parseJSON = parser.parseJSON(t, "archives");
			if (parseJSON != null && (!parseJSON.isEmpty())) {
				if (page == 1) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(channel.channelId, t);
					editor.commit();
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
				// While isNull is true, no adapter has been built here yet; the first build flips
				// the flag, so later results reuse the adapter.
				if (isNull) {
					mAdapter = new ArchivesAdapter(context, listData);
					mListView.setAdapter(mAdapter);
					isNull = false;
				} else {
					try {
						mAdapter.setListData(listData);
					} catch (Exception e) {
						mAdapter = new ArchivesAdapter(context, listData);
						mListView.setAdapter(mAdapter);
					}
				}
			} else if (page == 1) {
				Toast.makeText(getApplicationContext(), "正在拼命为你加载...", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {

		mListView.onRefreshComplete();
		mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing(true);
		page = 1;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			// With the pager header present, position 2 maps to listData index 0; without it,
			// position 1 does.
			if (hasTop) {
				MemoryCacheClientSingle.getInstance().push(
						listData.get(position - 2));
				startActivity(new Intent(context, NewsDetailActivity.class));
			} else {
				MemoryCacheClientSingle.getInstance().push(
						listData.get(position - 1));
				startActivity(new Intent(context, NewsDetailActivity.class));
			}
		} catch (Exception e) {
			// 置顶偏移取值失败时退回到只跳过一个头部
			MemoryCacheClientSingle.getInstance().push(listData.get(position - 1));
			startActivity(new Intent(context, NewsDetailActivity.class));
		}
	}
}
