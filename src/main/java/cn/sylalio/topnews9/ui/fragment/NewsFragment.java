/*
 * Shows one channel's news as a pull-to-refresh list, first from the raw response cached in shared
 * preferences under the channel id, then from paged POST requests to the channel's url. Channel
 * "32" is parsed with HorizonParser into horizonList, shown by a HorizonChannelAdapter, and opens
 * the picture activity. Every other channel uses archiveslist, an ArchivesAdapter and the detail
 * activity. Each response goes through checkData, which fills the list and sets the parser field,
 * and then checkIsTop, which turns a non-empty "focus" entry into a header pager. That pager
 * auto-advances on a shared handler and wraps to the other end when dragged past either end.
 * Destroying the view stops the handler loop and marks the pager to be built again for the next
 * view.
 */
package cn.sylalio.topnews9.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.Installation;
import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.adapter.ArchivesAdapter;
import cn.sylalio.topnews9.adapter.HorizonChannelAdapter;
import cn.sylalio.topnews9.adapter.TopPagerAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.Channel;
import cn.sylalio.topnews9.model.HorizonArchives;
import cn.sylalio.topnews9.parser.ArchivesParser;
import cn.sylalio.topnews9.parser.HorizonParser;
import cn.sylalio.topnews9.ui.NewsDetailActivity;
import cn.sylalio.topnews9.ui.PicNewsActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class NewsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

	/**
	 * Auto-advance interval of the header pager, 4000 ms.
	 */
	private static final int TIME = 1000 * 4;
	private View view;
	private PullToRefreshListView mListView;
	private ViewPager mTopPager;
	private ListView refreshableView;
	private ArchivesAdapter mAAdapter;
	private Activity mActivity;
	private TopPagerAdapter topPagerAdapter;
	/**
	 * Items of every channel except "32"; page 1 replaces them and later pages are appended.
	 */
	private List<Archives> archiveslist = new ArrayList<Archives>();
	private ArchivesParser parser;
	private Bundle arguments;
	private Channel channelData;
	private SharedPreferences preferences;
	private String cache;
	/**
	 * Page last asked for: pull-down sets it to 1, pull-up raises it before the request, and a
	 * failed later page lowers it again.
	 */
	protected int page = 1;
	/**
	 * Set once focus items are parsed and not cleared here; item clicks then use an offset of 2.
	 */
	private boolean hasTop = false;
	List<View> viewList = new ArrayList<View>();
	private FinalHttp http;
	/**
	 * Starts true here: the first focus data builds the pager, and later data only refills it.
	 * onDestroyView sets it back to true.
	 */
	private boolean isFirst = true;
	private HorizonChannelAdapter mHAdapter;
	/**
	 * Unlike the static flag of the sub-channel fragment, this one belongs to each instance. Only
	 * the non-"32" branch of checkData clears it, after appending a later page, so channel "32"
	 * keeps it true and gets a new adapter on every parse.
	 */
	public boolean isNull = true;
	/**
	 * Picture items of channel "32", filled the same way as archiveslist.
	 */
	private List<HorizonArchives> horizonList = new ArrayList<HorizonArchives>();
	private String channelId;

	/**
	 * Auto-advance task of the current pager; onDestroyView removes it from the handler.
	 */
	private Runnable viewpagerRunnable;
	/**
	 * Static, so one handler serves every NewsFragment; each instance removes only its own
	 * runnable.
	 */
	private static Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for inflating pages, building adapters and reading display metrics.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		arguments = getArguments();
		channelData = (Channel) arguments.getSerializable("channel_date");
		channelId = channelData.getChannelId();
		view = inflater.inflate(R.layout.fragment_child_channel, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

		// Channel "32" is the only one shown with the horizon adapter and horizonList.
		if ("32".equals(channelId)) {
			mHAdapter = new HorizonChannelAdapter(mActivity, horizonList);
			mListView.setAdapter(mHAdapter);
		} else {
			mAAdapter = new ArchivesAdapter(mActivity, archiveslist);
			mListView.setAdapter(mAAdapter);
		}
		preferences = getActivity().getSharedPreferences("topnews9", Context.MODE_PRIVATE);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				page = 1;
				update(channelData.geturl(), page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				page++;
				// 更新数据
				update(channelData.geturl(), page);
			}

		});
		mListView.setOnItemClickListener(this);

		refreshableView = mListView.getRefreshableView();

		/**
		 * 初始化数据
		 */
		cache = preferences.getString(channelData.getChannelId(), "");

		// checkData must run first, since it creates the parser that checkIsTop uses.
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
		// The pager goes with the view: the next view builds and adds its own, and its scroll loop
		// stops here.
		isFirst = true;
		handler.removeCallbacks(viewpagerRunnable);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragmet_Chanle_Child  :  " + channelData.getChannelName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragmet_Chanle_Child  :  " + channelData.getChannelName());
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
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				checkData(t);
				checkIsTop(t);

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

			// A missing "focus" key or an unparsable response throws JSONException, which is
			// caught below and leaves the pager as it is; an empty value also skips the pager.
			if (!TextUtils.isEmpty(new JSONObject(t).getString("focus"))) {

				focuses = parser.parseJSON(t, "focus");

				if (focuses == null || focuses.size() == 0) {
					return;
				}

				hasTop = true;
				// The first focus data after a view is made builds the pager; later data clears
				// and refills viewList and notifies the existing adapter.
				if (isFirst) {

					isFirst = false;
					initViewPager(focuses);

				} else {

					viewList.clear();
					initViewPagerData(focuses, mActivity);

					topPagerAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initViewPager(List<Archives> focuses) {
		mTopPager = new ViewPager(mActivity);

		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The pager height is half the screen width; a display 1080 px wide gives 540 px.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (metric.widthPixels * 0.5));

		mTopPager.setPadding(0, dp2px(4), 0, 0);
		mTopPager.setLayoutParams(params);

		// A pager made again for a new view starts from the current focus items only.
		viewList.clear();
		initViewPagerData(focuses, mActivity);

		topPagerAdapter = new TopPagerAdapter(viewList);

		mTopPager.setAdapter(topPagerAdapter);

		initListener();
		initRunnable();

		// The pager is added only while the list has exactly one header, so a repeat call on the
		// same list adds no second pager.
		if (refreshableView.getHeaderViewsCount() == 1) {
			refreshableView.addHeaderView(mTopPager);
		}

		// On ACTION_DOWN the parent is asked not to intercept, so a horizontal swipe moves the
		// pager instead of scrolling or pulling the list. The request is released only on
		// ACTION_CANCEL, and returning false leaves the event to the pager.
		mTopPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}

		});
	}

	private void initListener() {
		mTopPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// True once the pager settles after a drag; it tells a real page change apart from a
			// drag that went nowhere.
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {

				switch (status) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
					break;

				// Reaching idle without settling means the drag hit an end. With 3 pages, dragging
				// past page 2 jumps to page 0, and dragging back from page 0 jumps to page 2.
				case ViewPager.SCROLL_STATE_IDLE:
					if (mTopPager.getCurrentItem() == mTopPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						mTopPager.setCurrentItem(0);
					} else if (mTopPager.getCurrentItem() == 0 && !isScrolled) {
						mTopPager.setCurrentItem(mTopPager.getAdapter()
								.getCount() - 1);
					}
					break;

				case ViewPager.SCROLL_STATE_SETTLING:
					isScrolled = true;
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

	}

	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				// Advances one page per tick and wraps after the last; with 3 pages the order is
				// 0, 1, 2, 0.
				int nowIndex = mTopPager.getCurrentItem();
				int count = mTopPager.getAdapter().getCount();
				if (nowIndex + 1 >= count) {
					mTopPager.setCurrentItem(0);
				} else {
					mTopPager.setCurrentItem(nowIndex + 1);
				}
				// Reposts itself, so the loop runs until onDestroyView removes the runnable.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		// The first tick comes TIME after the pager is built.
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	private void initViewPagerData(List<Archives> focuses, Context context) {
		// Appends one page per focus item; callers clear viewList first.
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
					// An ad item reports the click and then opens its uri with a view intent; any
					// other item goes to the detail activity through the memory cache.
					if ("ad".equals(viewPagerArchives.getLinkType())) {
						
						String adId = viewPagerArchives.getAdId();
						FinalHttp http = new FinalHttp();
						AjaxParams params = new AjaxParams();
						// The click report carries the device id from Installation as "mac" plus
						// the ad id, sent as an empty string when missing. The request has no
						// callback, so its result is not read.
						params.put("mac", Installation.getId(mActivity));
						if (TextUtils.isEmpty(adId)) {
							adId = "";
						}
						params.put("AdId", adId);
						System.out.println(params.toString());
						http.post("http://www.newsportal.example/index.php?m=app&c=index&a=adClick", params, null);
						System.out.println("http://www.newsportal.example/index.php?m=app&c=index&a=adClick");

						Uri uri = Uri.parse(viewPagerArchives.getUri());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						MemoryCacheClientSingle.getInstance().push(viewPagerArchives);
						startActivity(new Intent(getActivity(), NewsDetailActivity.class));
					}
				}
			});
			// A page without a title hides its caption.
			if (TextUtils.isEmpty(viewPagerArchives.getTitle())) {
				textView.setVisibility(View.GONE);
			}
			textView.setText(viewPagerArchives.title);

			// The item's imageUri is loaded into the page's image view through the shared
			// ImageLoader.
			ImageLoader.getInstance().displayImage(viewPagerArchives.imageUri, imageView);

			viewList.add(headView);
		}
	}

	/**
	 * 解析新闻列表数据
	 * 
	 * @param t
	 */
	private void checkData(String t) {
		// For "32" the parser field is still set to an ArchivesParser because checkIsTop parses
		// focus items with it, while the list itself uses a local HorizonParser.
		if ("32".equals(channelId)) {
			this.parser = new ArchivesParser();
			HorizonParser parser = new HorizonParser();
			List<HorizonArchives> parseJSON;
			try {
				parseJSON = parser.parseJSON(t, "archives");

				if (parseJSON == null || parseJSON.size() == 0) {
					return;
				}

				// Page 1 replaces horizonList and is cached; later pages are appended.
				if (page == 1) {
					/**
					 * 缓存数据
					 */
					SharedPreferences.Editor editor = preferences.edit();
					// Only a non-empty page 1 is cached, so an empty or unparsable response keeps
					// the previous cache.
					editor.putString(channelData.getChannelId(), t);
					editor.commit();

					horizonList.clear();

					for (HorizonArchives horizonArchives : parseJSON) {
						horizonList.add(horizonArchives);
					}

				} else {
					for (HorizonArchives horizonArchives : parseJSON) {
						horizonList.add(horizonArchives);
					}
				}

				// isNull stays true in this branch, so each parse sets a new
				// HorizonChannelAdapter, while mHAdapter keeps the one from onCreateView.
				if (isNull) {
					mListView.setAdapter(new HorizonChannelAdapter(mActivity, horizonList));
				} else {
					try {
						mHAdapter.setListData(horizonList);
					} catch (Exception e) {
						mListView.setAdapter(new HorizonChannelAdapter(mActivity, horizonList));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			parser = new ArchivesParser();

			List<Archives> parseJSON;
			try {
				parseJSON = parser.parseJSON(t, "archives");

				// An empty or unparsable archive list returns before the cache write, so the
				// previous cache stays.
				if (parseJSON == null || parseJSON.size() == 0) {
					return;
				}

				if (page == 1) {
					/**
					 * 缓存数据
					 */
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(channelData.getChannelId(), t);
					editor.commit();

					archiveslist.clear();

					for (Archives archives : parseJSON) {
						archiveslist.add(archives);
					}

				} else {
					for (Archives archives : parseJSON) {
						archiveslist.add(archives);
					}
					isNull = false;
				}

				// While isNull holds, every parse sets a new adapter. Otherwise the existing
				// adapter gets the list, and a new one is set only if that update throws.
				if (isNull) {
					mAAdapter = new ArchivesAdapter(mActivity, archiveslist);
					mListView.setAdapter(mAAdapter);
				} else {
					try {
						mAAdapter.setListData(archiveslist);
					} catch (Exception e) {
						mAAdapter = new ArchivesAdapter(mActivity, archiveslist);
						mListView.setAdapter(mAAdapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		try {
			// With the pager header, position 2 is the first item, so position 3 maps to index 1.
			// This branch reads archiveslist for every channel, and a failed lookup falls through
			// to the catch.
			if (hasTop) {
				MemoryCacheClientSingle.getInstance().push(archiveslist.get(position - 2));
				startActivity(new Intent(getActivity(), NewsDetailActivity.class));
			} else {
				if ("32".equals(channelId)) {
					MemoryCacheClientSingle.getInstance().push(horizonList.get(position - 1));
					startActivity(new Intent(mActivity, PicNewsActivity.class));
				} else {
					MemoryCacheClientSingle.getInstance().push(archiveslist.get(position - 1));
					startActivity(new Intent(getActivity(), NewsDetailActivity.class));
				}
			}
		} catch (Exception e) {
			// If the first lookup throws, it is retried on the channel's own list: after the pager
			// header when there is one (the picture list of "32"), else after the one header.
			if ("32".equals(channelId)) {
				MemoryCacheClientSingle.getInstance().push(horizonList.get(position - (hasTop ? 2 : 1)));
				startActivity(new Intent(mActivity, PicNewsActivity.class));
			} else {
				MemoryCacheClientSingle.getInstance().push(archiveslist.get(position - 1));
				startActivity(new Intent(getActivity(), NewsDetailActivity.class));
			}
		}
	}

	private int dp2px(int dp) {
		// Converts dp to pixels for the current density and truncates the result; 4 dp at a
		// density of 3.0 gives 12 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
