/*
 * Shows one article's comments in a pull-to-refresh list and lets the user post a new comment from
 * a dialog. onCreate binds the back and comment buttons, then initView reads the Archives extra,
 * installs the adapter, header and refresh listener, starts a pull-down refresh and builds the
 * dialog. Both refresh directions go through update, which posts the article id and the shared
 * page counter and merges the parsed comments into listData. A successful post resets page to 1
 * and starts another refresh, so the new comment appears once the first page reloads.
 */
package cn.sylalio.topnews9.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.CommentAdapter;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.Comment;
import cn.sylalio.topnews9.parser.CommentParser;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class CommentDetailActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton back_btn;
	private TextView comment_title;
	private Archives news;
	private Dialog commentDialog;
	private RelativeLayout dialog_back;
	private ImageButton done;
	private CommentAdapter mAdapter;
	private EditText dialog_content;
	/**
	 * Page for the current request: 1 makes the response replace the list, any higher value
	 * appends to it. It is shared by both refresh listeners, update's callback and the post
	 * callback.
	 */
	private int page = 1;
	private PullToRefreshListView mPListView;
	private Button comment_btn;
	private FinalHttp http;
	Context context;
	/**
	 * Backing list handed to every CommentAdapter created here; update clears or extends it in
	 * place rather than replacing it.
	 */
	List<Comment> listData = new ArrayList<Comment>();
	/**
	 * True until the first successful load installs a fresh adapter; onStop sets it back, so the
	 * next load after the activity returns rebuilds the adapter instead of calling setListData.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the inflated views use
		// it.
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		context = this;
		// findViewById must run first because initView uses mPListView.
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
	protected void onStop() {
		isFirst = true;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void findViewById() {
		mPListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		back_btn = (ImageButton) findViewById(R.id.button_back);
		back_btn.setOnClickListener(this);
		comment_btn = (Button) findViewById(R.id.comment_comment);
		comment_btn.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		getSupportActionBar().hide();
		// The caller must put a Serializable Archives under "comment"; its id and title feed
		// loading, the header and posting.
		news = (Archives) getIntent().getExtras().getSerializable("comment");
		mAdapter = new CommentAdapter(context, listData);
		mPListView.setAdapter(mAdapter);
		mPListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPListView.setCurrentModeRefreash(Mode.PULL_FROM_START);
						// Resetting to 1 makes the response replace listData instead of appending.
						page = 1;
						update(news.id, page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPListView.setCurrentModeRefreash(Mode.PULL_FROM_END);
						// Pull-up advances the page before the request, so the response is
						// appended below the comments already shown.
						page = page + 1;
						update(news.id, page);
					}
				});
		initHeader();
		// Ends any refresh in progress, selects the start mode and shows the refreshing state;
		// with an OnRefreshListener2 the library then calls onPullDownToRefresh, which loads page
		// 1.
		mPListView.onRefreshComplete();
		mPListView.setCurrentModeRefreash(Mode.PULL_FROM_START);
		mPListView.setRefreshing(true);
		// The comment button's handler shows commentDialog, which exists only after this call.
		initComment();
	}

	private void initHeader() {
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.comment_head_layout, null);
		comment_title = (TextView) headerView.findViewById(R.id.comment_title);
		comment_title.setText(news.title);
		// The header goes on the inner ListView, so it scrolls with the comments and sits above
		// them.
		mPListView.getRefreshableView().addHeaderView(headerView);
	}

	// 获取评论列表
	private void update(String aid, int curPage) {
		// A new FinalHttp is made for each request and kept in the field, so only the latest one
		// is held.
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("aid", aid);
		// The page is sent as a decimal string, e.g. page 3 becomes "3".
		params.put("page", curPage + "");
		http.post(
				"http://www.news-portal.example/index.php?m=app&c=Comments&a=getComments",
				params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getApplicationContext(),
								"网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT)
								.show();
						// On failure listData and page keep their current values; only the refresh
						// indicator stops.
						mPListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String t) {
						CommentParser parser = new CommentParser();
						try {
							List<Comment> parseJSON = parser.parseJSON(t,
									"comments");
							// A missing or empty "comments" array ends the refresh without
							// touching listData, so a pull-up past the last page leaves the list
							// as it was.
							if (null == parseJSON || parseJSON.size() == 0) {
								mPListView.onRefreshComplete();
								return;
							}
							// The branch reads the page field when the response arrives, not the
							// curPage argument.
							if (page == 1) {
								listData.clear();
								for (Comment comment : parseJSON) {
									listData.add(comment);
								}
							} else {
								for (Comment comment : parseJSON) {
									listData.add(comment);
								}
							}
							// The first load after creation or after onStop installs a new
							// adapter; later loads reuse mAdapter and pass it the same list.
							if (isFirst) {
								mAdapter = new CommentAdapter(context, listData);
								mPListView.setAdapter(mAdapter);
								isFirst = false;
							} else {
								mAdapter.setListData(listData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after a JSONException too, so the indicator always stops on a
						// successful response.
						mPListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.comment_comment:
			// Without a key the login screen is opened with a prompt; the dialog below is shown in
			// both cases.
			if (TextUtils.isEmpty(BaseApplication.key)) {
				openActivity(LoginActivity.class);
				Toast.makeText(getApplicationContext(), "请让大家知道你的存在哦",
						Toast.LENGTH_SHORT).show();
			}
			commentDialog.show();
			break;
		default:
			break;
		}
	}

	// 评论编辑dialog
	private void initComment() {
		View commentView = View.inflate(this, R.layout.comment_dialog, null);
		commentDialog = new Dialog(this, R.style.Dialog_NoTitle);

		Window window = commentDialog.getWindow();
		window.setWindowAnimations(R.style.Dialog_NoTitle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// The x and y offsets take effect once the changed attributes are applied through
		// onWindowAttributesChanged.
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		commentDialog.onWindowAttributesChanged(wl);
		commentDialog.setCanceledOnTouchOutside(true);
		dialog_content = (EditText) commentView
				.findViewById(R.id.dialog_coment_content);
		done = (ImageButton) commentView
				.findViewById(R.id.ivTitleBtnRigh_dialog);
		dialog_back = (RelativeLayout) commentView
				.findViewById(R.id.comment_dialog_back_layout);
		done.setOnClickListener(new OnClickListener() {
			private String dialog_contentString;

			@Override
			public void onClick(View v) {
				dialog_contentString = dialog_content.getText()
						.toString();
				// Empty text does nothing: no request, no message, and the dialog stays open.
				if (!TextUtils.isEmpty(dialog_contentString)) {
					// Accepted lengths are 4 to 139 characters; "abc" (3) or a 140-character text
					// gets the length toast and keeps the dialog open.
					if (dialog_contentString.length() > 3
							&& dialog_contentString.length() < 140) {
						FinalHttp http = new FinalHttp();
						AjaxParams params = new AjaxParams();
						params.put("aid", news.id);
						params.put("key", BaseApplication.key);
						params.put("msg", dialog_contentString);
						// cid and uid are sent empty; the user is identified by key.
						params.put("cid", "");
						params.put("title", news.title);
						params.put("uid", "");
						params.put("catid", news.catid);
						http.post("http://www.news-portal.example/index.php?m=app&c=Comments&a=sendComment", params,
								new AjaxCallBack<String>() {

									@Override
									public void onStart() {
										Toast.makeText(getApplicationContext(), "正将你的评论散播到全世界",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(String t) {
										JSONObject obj;
										try {
											obj = new JSONObject(t);
											// Only a "status" of "1" counts as success; other
											// values give no message, and a missing status throws
											// a JSONException that is only printed.
											if ("1".equals(obj
													.getString("status"))) {
												Toast.makeText(
														getApplicationContext(),
														"评论成功",
														Toast.LENGTH_SHORT)
														.show();
												// Resetting page before setRefreshing makes the
												// reload replace the list from page 1, bringing in
												// the new comment.
												page = 1;
												mPListView.onRefreshComplete();
												mPListView
														.setCurrentModeRefreash(Mode.PULL_FROM_START);
												mPListView.setRefreshing(true);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										Toast.makeText(getApplicationContext(),
												"由于网络原因，发送评论失败",
												Toast.LENGTH_SHORT).show();
									}
								});
						// The dialog closes as soon as the request is queued, before any response,
						// and the typed text stays in dialog_content.
						commentDialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), "评论内容为6-140个字符！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		dialog_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing from the back area keeps the typed text for the next time the dialog
				// opens.
				commentDialog.dismiss();
			}
		});

		commentDialog.setContentView(commentView);
	}
}
