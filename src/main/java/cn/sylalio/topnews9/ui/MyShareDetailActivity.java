/*
 * Shows a paged, pull-to-refresh list of the user's shared articles and opens one in the article
 * screen when tapped. onCreate inflates the layout, findViewById wires the buttons and hides the
 * bottom bar, and initView builds the adapter over listData, adds a header, shows a progress
 * dialog and requests the first page. Each refresh gesture sets the page field and calls update;
 * its callback either replaces or appends to listData, then dismisses the dialog and ends the
 * refresh animation. A tapped row's article reaches the next screen through the shared memory
 * cache, not through the intent.
 */
package cn.sylalio.topnews9.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.ArchivesAdapter;
import cn.sylalio.topnews9.model.Archives;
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

public class MyShareDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView comment_title;
	private Dialog dialog;
	private Dialog commentDialog;
	private EditText dialog_content;
	private ImageButton back_btn, dialog_back, done;
	private Button comment_btn;
	private LinearLayout bottom;
	private ArchivesAdapter mAdapter;
	private PullToRefreshListView mPListView;
	private FinalHttp http;
	/**
	 * 1-based page number: pull-down resets it to 1, and pull-up increments it before requesting.
	 */
	private int page = 1;
	/**
	 * Backing list shared with mAdapter; a first-page result replaces this reference with the
	 * parsed list.
	 */
	List<Archives> listData = new ArrayList<Archives>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the views inflated
		// afterwards use it.
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		findViewById();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are reported to analytics as a pair with the start and resume in
		// onResume.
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
		mPListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		back_btn = (ImageButton) findViewById(R.id.button_back);
		back_btn.setOnClickListener(this);
		comment_btn = (Button) findViewById(R.id.comment_comment);
		comment_btn.setOnClickListener(this);
		bottom = (LinearLayout) findViewById(R.id.bottom_layouy);
		// The bottom bar of the shared layout stays hidden on this screen.
		bottom.setVisibility(View.GONE);

	}

	@Override
	protected void initView() {
		getSupportActionBar().hide();
		mAdapter = new ArchivesAdapter(this, listData);
		mPListView.setAdapter(mAdapter);
		mPListView.setOnItemClickListener(this);
		mPListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				update(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is not rolled back when a request fails or returns no rows, so the next
				// pull-up asks for the page after it.
				page++;
				update(page);
			}
		});
		// The dialog must exist before update runs, because both response callbacks dismiss it.
		dialog = new ProgressDialog(this);
		initHeader();
		dialog.show();
		update(page);

	}

	private void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.comment_head_layout, null);
		comment_title = (TextView) headerView.findViewById(R.id.comment_title);
		ImageView iv_myShare = (ImageView) headerView
				.findViewById(R.id.comment_iv_icon);
		iv_myShare.setImageDrawable(getResources().getDrawable(
				R.drawable.share_icon_p));
		comment_title.setText("@我");
		// The header goes into the inner ListView, so the positions that onItemClick receives are
		// shifted past the header rows.
		mPListView.getRefreshableView().addHeaderView(headerView);
	}

	/**
	 * Posts the user key and page number with a new FinalHttp each call; the response is parsed
	 * under the "archives" key.
	 */
	private void update(int curPage) {
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("key", BaseApplication.key);
		params.put("page", curPage + "");
		http.post("http://www.newsportal.example/index.php?m=app&c=user&a=getUserShareByUid", params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						System.out.println(t);
						ArchivesParser parser = new ArchivesParser();
						try {
							List<Archives> parseJSON = parser.parseJSON(t,
									"archives");
							// A null or empty result leaves the list as it is, but the dialog and
							// the refresh animation are still ended below.
							if (parseJSON != null && parseJSON.size() != 0) {
								// The page field at response time, not curPage, chooses append or
								// replace; for example, after a pull-down sets page to 1, the
								// result replaces the list.
								if (page != 1) {
									for (Archives comment : parseJSON) {
										listData.add(comment);
									}
									mAdapter.setListData(listData);
								} else {
									listData.clear();
									// After this line listData and the adapter hold the same
									// parsed list, so later pages append to it.
									listData = parseJSON;
									mAdapter.setListData(parseJSON);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after both a parsed response and a JSONException.
						dialog.dismiss();
						mPListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dialog.dismiss();
						Toast.makeText(MyShareDetailActivity.this,
								"网络连接不上服务器(1.1),请检查你的网络",
								Toast.LENGTH_SHORT).show();
						mPListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.comment_comment:
			commentDialog.show();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position p maps to listData index p - 2; for example, position 2 gives index 0.
		if (position != 1) {
			// 列表前有两个头部视图
			Archives article = listData.get(position - 2);
			// NewsDetailActivity polls this cached article in its initView.
			MemoryCacheClientSingle.getInstance().push(article);
			startActivity(new Intent(this, NewsDetailActivity.class));
		}
	}
}
