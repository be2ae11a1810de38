/*
 * Runs a keyword search over archives and shows the results in a pull-to-refresh list. A query
 * submitted through the action-bar SearchView is stored in query, and update is called for page 1.
 * Pulling down reloads page 1; pulling up moves page forward and asks for the next page. Each
 * reply goes through checkData, which replaces listData on page 1 and appends to it on later
 * pages, then pushes it to the adapter. Tapping a row hands that Archives object to the detail
 * screen through the shared memory cache.
 */
package cn.sylalio.topnews9.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.ArchivesForSearchAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.parser.ArchivesParser;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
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

public class SearchActivity extends BaseChannelActivity implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener,
		SearchView.OnSuggestionListener {
	private ProgressDialog dialog;
	/**
	 * One-based page counter. Pull-down and a new query reset it to 1, pull-up increments it, and
	 * checkData reads it to decide between replacing and appending.
	 */
	private int page = 1;
	/**
	 * The list the adapter was built on and is refreshed with; onItemClick indexes into it.
	 */
	List<Archives> listData = new ArrayList<Archives>();
	/**
	 * The last non-empty query that was submitted. The pull handlers reuse it and do nothing while
	 * it is still null.
	 */
	private String query;
	private SearchView searchView;
	private PullToRefreshListView mListView;
	private ArchivesForSearchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views built during creation use
		// BaseApplication.THEME.
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		findViewById();
		initView();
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

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	}

	@Override
	protected void initView() {
		super.initView();
		getSupportActionBar().setTitle("首页");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dialog = new ProgressDialog(this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						if (!TextUtils.isEmpty(query)) {
							update("http://www.news-portal.example/index.php?m=app&c=index&a=s", query, page);
						} else {
							// With no query, the refresh indicator is still ended so the list does
							// not stay in its refreshing state.
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page advances before the query check, so it also grows when there is
						// no query; the next pull-down or submit sets it back to 1.
						page++;
						if (!TextUtils.isEmpty(query)) {
							update("http://www.news-portal.example/index.php?m=app&c=index&a=s", query, page);
						} else {
							mListView.onRefreshComplete();
						}
					}
				});
		mAdapter = new ArchivesForSearchAdapter(this, listData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the icon choice depends on the theme: the light icon for Theme_Sherlock_Light, the
		// dark one otherwise.
		boolean isLight = (BaseApplication.THEME == R.style.Theme_Sherlock_Light);
		MenuItem menuItem;

		searchView = new SearchView(this);
		searchView.setQueryHint("请输入...");
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);
		// The SearchView is shown already expanded rather than collapsed to its icon.
		searchView.setIconified(false);
		searchView.setActivated(true);
		menuItem = menu
				.add(0, 0, 0, "search")
				.setIcon(
						isLight ? R.drawable.search_light
								: R.drawable.search_drak)
				.setActionView(searchView);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	/**
	 * POSTs q and page as strings, for example page 3 is sent as "3". onStart shows the progress
	 * dialog. Both success and failure dismiss it and end the pull-to-refresh state, so neither
	 * stays on screen after a reply.
	 */
	private void update(String url, String query, int curPage) {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("q", query);
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				mListView.onRefreshComplete();
				checkData(t);
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				mListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						"网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStart() {
				dialog.show();
			}
		});
	}

	/**
	 * A null or empty result only shows a toast and leaves listData and the adapter unchanged,
	 * whatever the page. A JSONException is printed and also leaves the list as it was.
	 */
	private void checkData(String t) {
		try {
			List<Archives> parseJSON = new ArchivesParser().parseJSON(t,
					"archives");
			if (parseJSON != null && parseJSON.size() != 0) {
				// Page 1 clears before adding, so a pull-down or new query replaces the old
				// results instead of stacking on them.
				if (page == 1) {
					System.out.println("size " + parseJSON.size() + " page = "
							+ page);
					listData.clear();
					for (int i = 0; i < parseJSON.size(); i++) {
						System.out.println(parseJSON.get(i).title);
						listData.add(parseJSON.get(i));
					}
					mAdapter.setListData(listData);
				} else {
					for (Archives archives : parseJSON) {
						listData.add(archives);
					}
					mAdapter.setListData(listData);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"什么都都搜到哦，换一个新的关键词试试吧", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the pull-to-refresh header takes position 0
		MemoryCacheClientSingle.getInstance().push(listData.get(position - 1));
		openActivity(NewsDetailActivity.class);
	}

	/**
	 * Stores the query so later pulls reuse it, and starts again from page 1. Returning false lets
	 * the SearchView go on with its default submit handling.
	 */
	public boolean onQueryTextSubmit(String query) {
		if (!TextUtils.isEmpty(query)) {
			this.query = query;
			page = 1;
			update("http://www.news-portal.example/index.php?m=app&c=index&a=s", query, page);
		}
		return false;
	}

	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		return false;
	}

	/**
	 * The home button closes this screen directly.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
