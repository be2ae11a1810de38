/*
 * Shows the splash screen while fetching the channel list, then opens MainActivity. When started
 * with extras, it skips the splash and passes them straight to MainActivity. The request and a
 * four-second timer run independently. A response that arrives in time with a non-empty "channels"
 * array is stored in the "topnews9" preferences. When the timer fires, the request is shut down
 * and the redirect happens whatever the outcome.
 */
package cn.sylalio.topnews9.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.Channel;

import com.alibaba.fastjson.JSON;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {
	private AlphaAnimation start_anima;
	View view;
	private FinalHttp http;
	private Activity mActivity;
	public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);
		mActivity = this;
		getSupportActionBar().hide();
		Bundle bundle = getIntent().getExtras();
		// Any extras are forwarded unchanged, and this activity finishes before the animation,
		// timer or request start, so onDestroy then has no pending redirect to remove.
		if (bundle != null) {
			openActivity(MainActivity.class, bundle);
			finish();
			return;
		}
		mContext = this;
		MobclickAgent.openActivityDurationTrack(false);
		initView();
		initData();
	}
	private void initData() {
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		updateChannel();
	}
	Handler handler = new Handler();
	private void updateChannel() {
		// The 4000 ms timer is posted before the request starts, so the redirect fires even if the
		// request never calls back.
		handler.postDelayed(runnable, 4000);
		http = new FinalHttp();
		http.post("http://www.newsportal.example/index.php?m=app&c=index&a=getChannel", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					List<Channel> parseArray = JSON.parseArray(new JSONObject(t).getString("channels"), Channel.class);
					if (parseArray != null && (!parseArray.isEmpty())) {
						SharedPreferences preferences = mActivity.getSharedPreferences("topnews9", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// The whole raw response is stored, not just the parsed channels, and only
						// after the array parsed non-empty; a failed request changes nothing.
						editor.putString("ChannelData", t);
						editor.putBoolean("isFisrtCache", false);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	Runnable runnable = new Runnable() {
		public void run() {
			// 超时后取消网络请求并跳转
			if(http!=null){
				http.shutdownNetwork();
			}
			redirectTo();
		}
	};
	private void redirectTo() {
		// 跳转首页面
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		this.finish();

	}

	@Override
	protected void onDestroy() {
		// Removing the pending redirect keeps it from starting MainActivity after this activity
		// has been destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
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
}
