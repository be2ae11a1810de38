/*
 * Shows a paged list of the logged-in user's comments under a "@我" header, fetched by POST with
 * BaseApplication.key and a page number. Pull-down resets page to 1 and replaces the list; pull-up
 * increments page and appends. Both go through update, whose callback refreshes the adapter and
 * ends the refresh animation. Tapping a row pushes its article into MemoryCacheClientSingle and
 * opens NewsDetailActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.MyCommentAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.MyComment;
import cn.sylalio.topnews9.parser.MyCommentParser;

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

public class MyCommentDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Next page to request; both refresh directions share it, and the response callback reads it
	 * again to decide between append and replace.
	 */
	private int page = 1;
	private PullToRefreshListView mPListView;
	private MyCommentAdapter mAdapter;
	/**
	 * Rows shown; on page 1 this is replaced by the parsed list, so the adapter and this field
	 * share one list afterwards.
	 */
	List<MyComment> listData = new ArrayList<MyComment>();
	private ImageButton back_btn, dialog_back, done;
	private Button comment_btn;
	private TextView comment_title;
	private LinearLayout bottom;
	
	private EditText dialog_content;
	private Dialog commentDialog;
	
	private ProgressDialog dialog;
	private FinalHttp http;
	private boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so it applies when the views are created.
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mPListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		back_btn = (ImageButton) findViewById(R.id.button_back);
		back_btn.setOnClickListener(this);
		comment_btn = (Button) findViewById(R.id.comment_comment);
		comment_btn.setOnClickListener(this);
		bottom = (LinearLayout) findViewById(R.id.bottom_layouy);
		// The bottom bar holding comment_btn is hidden on this screen.
		bottom.setVisibility(View.GONE);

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
	protected void initView() {
		getSupportActionBar().hide();
		
		// 更新一下列表
		mAdapter = new MyCommentAdapter(this, listData);
		mPListView.setAdapter(mAdapter);
		mPListView.setOnItemClickListener(this);
		mPListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						update(page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						update(page);
					}

				});
		dialog = new ProgressDialog(this);
		// The progress dialog is shown here for the first load and again in onStart for every
		// request; both success and failure dismiss it.
		dialog.show();
		initHeader();
		update(page);
	}

	private void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headview = inflater.inflate(R.layout.comment_head_layout, null);
		comment_title = (TextView) headview.findViewById(R.id.comment_title);
		comment_title.setText("@我");
		// Header row added above the data; onItemClick offsets positions to account for it.
		mPListView.getRefreshableView().addHeaderView(headview);
	}

	private void update(int curPage) {
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("key", BaseApplication.key);
		params.put("page", curPage + "");
		http.post("http://www.topnews9.com/index.php?m=app&c=user&a=getUserCommentsByUid", params, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				System.out.println(t);
				MyCommentParser parser = new MyCommentParser();
				try {
					List<MyComment> parseJSON = parser.parseJSON(t, "archives");
					// A null or empty page changes nothing, so the list keeps what it already
					// showed.
					if(parseJSON != null && parseJSON.size() != 0){
						// Later pages append to listData; page 1 drops the old rows and adopts the
						// parsed list. For example, pulling down after three pages leaves only
						// page 1's rows.
						if(page != 1){
							for (MyComment myComment : parseJSON) {
								listData.add(myComment);
							}
							mAdapter.setListData(listData);						}else{
								listData.clear();
								listData = parseJSON;
								mAdapter.setListData(parseJSON);							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether parsing succeeded or threw, so the dialog and refresh indicator do
				// not stay up after a response.
				dialog.dismiss();
				mPListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT).show();
				mPListView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				dialog.show();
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
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		  // 跳过列表头部，数据从第 2 项开始
		  if (position != 1) {
              // Position 2 is the first data row, so, for example, position 5 reads listData index
              // 3.
              Archives article = listData.get(position - 2).article;
              // The article goes through the memory cache rather than the Intent;
              // NewsDetailActivity is started with no extras.
              MemoryCacheClientSingle.getInstance().push(article);
              startActivity(new Intent(this,
                      NewsDetailActivity.class));
          }
	  }
}
