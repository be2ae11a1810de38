/*
 * Shows one sub-channel's news as a pull-to-refresh list. The list is filled first from the raw
 * response cached in shared preferences under the channel id, then from paged POST requests to the
 * channel's uri. Every response, cached or fresh, goes first through checkData, which parses the
 * "archives" items, caches page 1 and replaces or extends listData. It then goes through
 * checkIsTop, which parses the "focus" items into a header pager, so checkData must run first
 * because it creates the parser that checkIsTop reuses. A click on a list item or a pager page
 * pushes that item into the shared memory cache and opens the detail activity.
 */
package cn.sylalio.topnews9.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.adapter.ArchivesAdapter;
import cn.sylalio.topnews9.adapter.TopPagerAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.ChannelItem;
import cn.sylalio.topnews9.parser.ArchivesParser;
import cn.sylalio.topnews9.ui.NewsDetailActivity;

import com.actionbarsherlock.app.SherlockFragment;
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

public class Fragmet_Chanle_Child extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshListView mListView;
	private ViewPager mTopPager;
	private ListView refreshableView;
	private ArchivesAdapter mAdapter;
	private Context context;
	private TopPagerAdapter topPagerAdapter;
	/**
	 * Backing list of the list adapter; page 1 replaces its contents and later pages are appended
	 * to it.
	 */
	List<Archives> listData = new ArrayList<Archives>();
	private ArchivesParser parser;
	private Bundle arguments;
	private ChannelItem channelItem;
	private SharedPreferences preferences;
	private String cache;
	/**
	 * Page last asked for: pull-down sets it to 1, pull-up raises it before the request, and a
	 * failed later page lowers it again.
	 */
	protected int page = 1;
	/**
	 * Set once any focus items are parsed and never cleared here; from then on item clicks also
	 * skip the pager header.
	 */
	private boolean hasTop = false;
	List<View> viewList = new ArrayList<View>();
	private FinalHttp http;
	/**
	 * False until the first non-empty focus list builds the pager and adds it as a list header;
	 * later focus data only refills the pages.
	 */
	private boolean isFirst = false;
	/**
	 * Static, so one value is shared by every instance. It turns false once any instance appends a
	 * page after the first, and from then on checkData updates the existing adapter instead of
	 * setting a new one.
	 */
	public static boolean isNull = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_child_channel, container,
				false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mAdapter = new ArchivesAdapter(context, listData);
		mListView.setAdapter(mAdapter);
		arguments = getArguments();
		// 创建SharedPreferences
		preferences = getActivity().getSharedPreferences("topnews9",
				Context.MODE_PRIVATE);

		// Channel passed in the arguments; its channel_id keys the cache and its uri is the
		// request address.
		channelItem = (ChannelItem) arguments.getSerializable("sub_channel_date");

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 重置页数
						page = 1;

						/**
						 * 从网络获得数据
						 */
						update(channelItem.uri, page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						page++;
						// 更新数据
						update(channelItem.uri, page);
					}

				});
		mListView.setOnItemClickListener(this);

		refreshableView = mListView.getRefreshableView();

		/**
		 * 初始化数据
		 */
		cache = preferences.getString(channelItem.channel_id, "");

		checkData(cache);
		checkIsTop(cache);

		mListView.onRefreshComplete();
		// The mode is set to pull-from-start before setRefreshing(true), so the refresh shown on
		// creation is the top one, which loads page 1.
		mListView.setCurrentModeRefreash(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing(true);
		return view;
	}

	@Override
	public void onStop() {
		
		// update makes a new FinalHttp for each request, so only the latest client is shut down
		// here.
		if (http != null) {
			http.shutdownNetwork();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Reset so that the next focus data after the view is made again builds and adds the header
		// pager to the new list.
		isFirst = false;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragmet_Chanle_Child  :  "+channelItem.channel_id);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragmet_Chanle_Child  :  "+channelItem.channel_id);
	}

	/**
	 * 从网络上获取新闻列表
	 * 
	 * @param url
	 * @param curPage
	 */
	private void update(String url, int curPage) {

		// 向网络发送请求
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The page is sent as a string form field; after a fresh load, the third pull-up posts
		// page=4.
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				checkData(t);
				checkIsTop(t);

				// Ends the refresh indicator after parsing, whether or not the response held any
				// items.
				mListView.onRefreshComplete();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (curPage > 1) {
					page--;// the failed page is asked for again on the next pull-up
				}
				mListView.onRefreshComplete();
			}
		});

	}

	protected void checkIsTop(String t) {

		List<Archives> focuses;
		try {
			focuses = parser.parseJSON(t, "focus");
			// No focus items leaves the current pager and hasTop unchanged.
			if (focuses == null || focuses.size() == 0) {
				return;
			}

			hasTop = true;

			viewList.clear();
			mTopPager = new ViewPager(context);
			// The pager height is 160 dp in pixels; at a density of 2.0 that is 320 px.
			int viewpagerHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources()
							.getDisplayMetrics());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, viewpagerHeight);
			mTopPager.setLayoutParams(params);

			if (isFirst == false) {

				isFirst = true;
				initViewPagerData(focuses, context);

				topPagerAdapter = new TopPagerAdapter(viewList);
				mTopPager.setAdapter(topPagerAdapter);

				// Item clicks account for this header by subtracting 2 from the position instead
				// of 1 once hasTop is set.
				refreshableView.addHeaderView(mTopPager);
				System.out.println("I`m first");

			} else {
				// isFirst is already true but there is no adapter to refill, so the flag is reset
				// and the next focus data builds a pager again.
				if (topPagerAdapter == null) {
					isFirst = false;
					System.out.println("topPagerAdapter == null  return");
					return;
				}

				/**
				 * 更新ViewPage数据
				 */
				System.out.println("refresh top data");
				initViewPagerData(focuses, context);
				// viewList was cleared at the top of this method, so the adapter gets only the
				// current focus pages.
				topPagerAdapter.setData(viewList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initViewPagerData(List<Archives> focuses, Context context) {
		// Appends one inflated page per focus item to viewList without clearing it; callers clear
		// the list first.
		for (final Archives viewPagerArchives : focuses) {

			View headView = LayoutInflater.from(context).inflate(
					R.layout.news_top_item, null);
			ImageView imageView = (ImageView) headView
					.findViewById(R.id.news_top_item_image);
			TextView textView = (TextView) headView
					.findViewById(R.id.news_top_item_text);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tapped focus item is pushed to the shared memory cache before the detail
					// activity starts.
					MemoryCacheClientSingle.getInstance().push(viewPagerArchives);
					startActivity(new Intent(getActivity(),
							NewsDetailActivity.class));
				}
			});

			textView.setText(viewPagerArchives.title);

			ImageLoader.getInstance().displayImage(viewPagerArchives.imageUri,
					imageView);

			viewList.add(headView);
		}
	}

	/**
	 * 解析新闻列表数据
	 * 
	 * @param t
	 */
	private void checkData(String t) {
		// Makes a new parser on each call; checkIsTop reads this field, so it must be called after
		// this method.
		parser = new ArchivesParser();
		List<Archives> parseJSON;
		try {
			parseJSON = parser.parseJSON(t, "archives");

			if (parseJSON == null || parseJSON.size() == 0) {
				return;
			}

			// Page 1 (a pull-down or the cached data) replaces the list; any later page is
			// appended.
			if (page == 1) {
				/**
				 * 缓存数据
				 */
				SharedPreferences.Editor editor = preferences.edit();
				// Only a non-empty page 1 is cached, so an empty or unparsable response keeps the
				// previous cache. The key is the channel id and the value is the raw response.
				editor.putString(channelItem.channel_id, t);
				editor.commit();

				listData.clear();

				for (Archives archives : parseJSON) {
					listData.add(archives);
				}

			} else {
				for (Archives archives : parseJSON) {
					listData.add(archives);
				}
				isNull = false;
			}

			// While isNull holds, every parse sets a new adapter. Otherwise the existing adapter
			// gets the list, and a new one is set only if that update throws.
			if (isNull) {
				mAdapter = new ArchivesAdapter(context, listData);
				mListView.setAdapter(mAdapter);
			}else{
				try {
					  mAdapter.setListData(listData);
				} catch (Exception e) {
					mAdapter = new ArchivesAdapter(context, listData);
					mListView.setAdapter(mAdapter);
				}
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			// Position counts the list's headers: one before the items, or two once the pager is
			// added. With the pager, position 3 maps to listData index 1.
			if (hasTop) {
				MemoryCacheClientSingle.getInstance().push(listData.get(position - 2));
				startActivity(new Intent(getActivity(), NewsDetailActivity.class));
			} else {
				MemoryCacheClientSingle.getInstance().push(listData.get(position - 1));
				startActivity(new Intent(getActivity(), NewsDetailActivity.class));
			}
		} catch (Exception e) {
			// If the first lookup throws, for example on an index out of range, it is retried with
			// the one-header offset.
			MemoryCacheClientSingle.getInstance().push(listData.get(position - 1));
			startActivity(new Intent(getActivity(), NewsDetailActivity.class));
		}
	}

}
