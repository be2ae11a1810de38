/*
 * Displays one article in a WebView, with a bottom bar for writing comments, viewing the comment
 * list, sharing and display settings. The article comes from the memory cache filled by a list
 * screen, or, when that is empty, from a push notification whose news id is fetched from the
 * server. Once news is set, setWebStyleBySP loads its URI with the day-mode, font and image
 * preferences appended as a fragment. The WebView clients show a spinner, keep same-host links
 * inside, and after each page inject the user key and an image-click script that calls back into
 * JavascriptInterface. The back key walks the web history, then sends push-opened screens to the
 * welcome activity, then closes the comment box, then finishes.
 */
package cn.sylalio.topnews9.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selsabex.share.SharePop;
import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.bearFramework.view.SelectPicPopupWindow;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.parser.Check;

import com.alibaba.fastjson.JSON;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ImageButton share;
	private ImageButton talk;
	private ImageButton back;
	private ImageButton ib_setting;
	private TextView comment_count;
	/**
	 * True when the screen was opened from a notification; it changes what the back key does.
	 */
	private boolean isPush = false;
	private Dialog dialog;
	private Context context;
	private SharePop sharePop;
	private SelectPicPopupWindow menuWindow;
	private FrameLayout fl1;
	private ProgressBar progressBar;
	RelativeLayout comment;
	private LinearLayout conment_layout_bottom, bottom_layout;
	private ImageButton btn_send;
	private EditText conment_et_detail;
	/**
	 * Ensures the uid is injected only after the first finished page.
	 */
	private boolean isFirst = true;
	/**
	 * fl1加载框的属性
	 */
	private FrameLayout.LayoutParams lp;
	private SharedPreferences preferences;
	/**
	 * The article polled from the cache; null when the screen was opened from a push.
	 */
	private Archives archives;
	protected String commentMsg;
	private Dialog commentDialog;
	/**
	 * The article actually shown, set from archives or from the push response; it stays null until
	 * that response arrives, which onResume and showShare check.
	 */
	private Archives news ;
	/**
	 * Local comment count: parsed from archives.commentCount and incremented after each successful
	 * send.
	 */
	int cuCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_content_page);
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
		// Dismisses the share dialog when the user returns to this screen.
		if (sharePop != null)
			sharePop.setShareDialogDismiss();
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Each resume reloads the page with the current preferences, so settings changed in the
		// meantime are applied.
		if (news != null) {
			setWebStyleBySP();
		}
	}

	@Override
	protected void findViewById() {
		back = (ImageButton) findViewById(R.id.content_bottom_lyt_back);
		back.setOnClickListener(this);
		comment_count = (TextView) findViewById(R.id.news_comment_count);
		talk = (ImageButton) findViewById(R.id.content_bottom_lyt_comment);
		talk.setOnClickListener(this);
		comment = (RelativeLayout) findViewById(R.id.content_bottom_lyt_comment_number);
		comment.setOnClickListener(this);
		share = (ImageButton) findViewById(R.id.content_bottom_lyt_share);
		share.setOnClickListener(this);
		ib_setting = (ImageButton) findViewById(R.id.content_bottom_lyt_setting);
		ib_setting.setOnClickListener(this);
		conment_layout_bottom = (LinearLayout) findViewById(R.id.conment_layout_bottom);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		conment_et_detail = (EditText) findViewById(R.id.conment_et_detail);
		conment_et_detail.setFocusable(true);
		conment_et_detail.setFocusableInTouchMode(true);
		btn_send = (ImageButton) findViewById(R.id.btn_conment_send);
		btn_send.setOnClickListener(this);

	}

	@Override
	protected void initView() {
		getSupportActionBar().hide();
		context = this;
		preferences = getSharedPreferences("topnews9",
				Context.MODE_PRIVATE);
		// poll takes the article that the list screen pushed before starting this activity.
		archives = (Archives) MemoryCacheClientSingle.getInstance()
				.poll();
		if (archives != null) {
			comment_count.setText(archives.commentCount);
			if (!TextUtils.isEmpty(archives.commentCount))
				cuCount = Integer.valueOf(archives.commentCount);
			news = archives;
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// The dialog is created only on the push path; both request callbacks dismiss it.
				dialog = new ProgressDialog(context);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				isPush = true;
				getNotificationNews(extras);
			}
		}
		// initWebView loads the page only when archives is set; on the push path loading waits for
		// the server response.
		initWebView();
		initShare();
	}

	private void getNotificationNews(Bundle bundle) {
		JSONObject json;
		try {
			// The push extra is a JSON string that must contain newsId; a missing key throws, and
			// the exception is caught and logged below.
			json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
			String newsId = json.getString("newsId");
			if (TextUtils.isEmpty(newsId)) {
				Toast.makeText(context, "推送格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				FinalHttp http = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("id", newsId);
				http.post("http://www.newsportal.example/index.php?m=app&c=index&a=getArticle", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								String mainData = Check.MainData(t, "body",
										context, false);
								// Only a non-empty body is parsed with fastjson into the Archives
								// that becomes news.
								if (!TextUtils.isEmpty(mainData)) {
									System.out.println(mainData);
									Archives archives = JSON.parseObject(
											mainData, Archives.class);
									System.out.println(archives.getUri());
									news = archives;
									dialog.dismiss();
									setWebStyleBySP();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								dialog.dismiss();
								Toast.makeText(
										getApplicationContext(),
										"网络连接不上服务器(1.1),请检查你的网络",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSetting() {
		menuWindow = new SelectPicPopupWindow(NewsDetailActivity.this,
				webView, news);
		menuWindow.setBackgroundDrawable(null);
		menuWindow.showAtLocation(
				webView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	@SuppressWarnings("deprecation")
	private void setWebStyleBySP() {
		System.out.println(preferences.getString("tt_daymode", ""));
		// With the default preferences, an article URI u becomes
		// u#tt_daymode=1&tt_font=S&tt_image=1; the values travel in the fragment, so the page's
		// scripts read them.
		StringBuilder uri = new StringBuilder(news.getUri());
		uri.append("#" + "tt_daymode"
				+ "="
				+ preferences.getString("tt_daymode", "1"))
				.append("&"
						+ "tt_font"
						+ "="
						+ preferences.getString("tt_font",
								"S"))
				.append("&"
						+ "tt_image"
						+ "="
						+ preferences.getString("tt_image",
								"1"));
		webView.loadUrl(uri.toString());
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		fl1 = (FrameLayout) findViewById(R.id.fl1);
		webView = (WebView) findViewById(R.id.wv);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setInitialScale(100);
		webSettings.setBlockNetworkImage(false);
		// Page scripts reach JavascriptInterface under the name imagelistner; the script in
		// addImageClickListener calls its openImage.
		webView.addJavascriptInterface(
				new JavascriptInterface(getApplicationContext()),
				"imagelistner");
		// A 48dp square spinner, centred in fl1 and converted to pixels; at a density of 2.0 it is
		// 96 px.
		lp = new FrameLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48, getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48, getResources().getDisplayMetrics()),
				Gravity.CENTER);
		progressBar = new ProgressBar(this);
		// Only on the cache path; the push path calls setWebStyleBySP from its response callback.
		if (archives != null)
			setWebStyleBySP();

	}

	/**
	 * 页面加载超过10%时移除进度条
	 */
	private class WebChromeClient extends android.webkit.WebChromeClient {
		public WebChromeClient() {
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The spinner is removed once progress passes 10; the indexOfChild check skips removal
			// when it is already gone.
			if (newProgress > 10) {
				if (fl1.indexOfChild(progressBar) != -1) {
					fl1.removeView(progressBar);
				}
			}
			if (newProgress == 100) {
				Log.i(TAG, "页面加载100%-------------");
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the article's own site opens here, with imagelistner and the uid; other links go
			// to the browser.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(news.getUri()).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			// Returning true after loadUrl keeps same-host navigation in this WebView.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling means a page with a certificate error is not loaded.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The spinner is re-added at each page start unless it is already shown.
			if (fl1.indexOfChild(progressBar) == -1) {
				fl1.addView(progressBar, lp);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			String uid = BaseApplication.key;
			if (!TextUtils.isEmpty(uid) && isFirst) {
				// The uid is set on a page script object once per activity, because isFirst is
				// cleared; later pages in the same WebView do not receive it.
				webView.loadUrl("javascript:Tn9_TagClick.setting.uid = " + uid);
				isFirst = false;
			}
			// The image script is injected after every finished page, including in-WebView
			// navigations.
			addImageClickListener(view);
		}
	}

	private void addImageClickListener(WebView webView) {
		System.out.println("loadJs-");
		// The script joins the src of img elements from index 1 to length - 7 into one
		// comma-terminated string, and gives each of those images an onclick that passes the whole
		// string. For example, 10 images give indexes 1, 2 and 3.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "var imgurl='';"
				+ " for(var i=1;i<objs.length-6;i++)  " + "{"
				+ "imgurl+=objs[i].src+',';    objs[i].onclick=function()    "
				+ "  {          window.imagelistner.openImage(imgurl);      }  }"
				+ "})()");
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 通过点击处于浏览模式的图片使其跳转到图片的浏览窗口
		 * 
		 * @param img
		 *            以","分隔的图片地址
		 */
		@SuppressWarnings("unused")
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			// split drops trailing empty strings, so the script's trailing comma adds no empty
			// URL; "a,b," gives ["a", "b"].
			String[] imgs = img.split(",");
			ArrayList<String> imgsUrl = new ArrayList<String>();
			for (String s : imgs) {
				imgsUrl.add(s);
				Log.i("图片的URL>>>>>>>>>>>>>>>>>>>>>>>", s);
			}
			// 跳转
			Intent intent = new Intent();
			intent.putStringArrayListExtra("infos", imgsUrl);
			intent.setClass(context, ImageShowActivity.class);
			// NEW_TASK is required because the stored context is the application context, not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
/**
 * 处理返回键：推送打开时回到欢迎页，评论布局显示时先隐藏，否则finish
 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Web history is consumed before any of the exit paths.
			if (webView.canGoBack()) {
				webView.goBack();
			} else if (isPush) {// 是否是通知推送
				Intent intent = new Intent();
				// An explicit component starts the welcome screen, so a push-opened article does
				// not leave the user without the app's main flow.
				intent.setComponent(new ComponentName("com.topnews9",
						"cn.sylalio.topnews9.ui.WelcomeActivity"));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
				finish();
			} else if (conment_layout_bottom.isShown()) {// 首先判断评论布局是否显示，如果显示先隐藏，否则finish()
				conment_layout_bottom.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		} else {
			// Other key events go to the default handling; a back press always returns true, as
			// handled here.
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		Bundle pBundle;
		switch (v.getId()) {
		case R.id.btn_conment_send:
			sendCommentMsg();
			break;
		case R.id.content_bottom_lyt_back:
			finish();
			break;
		case R.id.content_bottom_lyt_comment:
			// 唤起系统输入法
			conment_et_detail.requestFocus();
			conment_layout_bottom.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
			conment_et_detail.clearFocus();
			conment_et_detail.requestFocus();
			break;
		case R.id.content_bottom_lyt_comment_number:
			pBundle = new Bundle();
			// The article is passed as a Serializable; on the push path it is null until the
			// response arrives.
			pBundle.putSerializable("comment", news);
			openActivity(CommentDetailActivity.class, pBundle);
			break;
		case R.id.content_bottom_lyt_share:
			showShare();
			break;
		case R.id.content_bottom_lyt_setting:
			initSetting();
			break;
		default:
			break;
		}
	}

	private void sendCommentMsg() {
		commentMsg = conment_et_detail.getText().toString();
		// Empty input is ignored without a message.
		if (TextUtils.isEmpty(commentMsg)) {
		} else if (commentMsg.length() <= 3 || commentMsg.length() >= 140) {
			Toast.makeText(getApplicationContext(), "评论内容为6-140个字符！",
					Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp http = new FinalHttp();
			AjaxParams params = new AjaxParams();

			params.put("aid", news.id);
			params.put("key", BaseApplication.key);
			params.put("msg", commentMsg);
			params.put("cid", "");
			params.put("title", news.title);
			params.put("uid", "");
			params.put("catid", news.catid);
			http.post("http://www.newsportal.example/index.php?m=app&c=Comments&a=sendComment", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							try {
								// A status of "1" means success; the count shown is incremented
								// locally rather than fetched again, and other statuses produce no
								// message.
								if ("1".equals(new JSONObject(t)
										.getString("status"))){
									cuCount++ ;
									comment_count.setText(cuCount+"");
									Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(getApplicationContext(),
									"由于网络原因，发送评论失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onStart() {
							Toast.makeText(getApplicationContext(), "正将你的评论散播到全世界",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	private void initShare() {
		sharePop = new SharePop(NewsDetailActivity.this);
	}

	private void showShare() {
			// news is still null while a push-opened article is loading.
			if (news == null) {
				Toast.makeText(getApplicationContext(), "尚未加载完毕,请耐心等候...",
						Toast.LENGTH_SHORT).show();
			} else {
				System.out.println("news.imageUri = " + news.imageUri);
				sharePop.setNews(news);
				sharePop.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
			}
	}
}
