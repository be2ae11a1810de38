/*
 * Shows the personal page: a header row with avatar and nickname, a message row and a settings
 * row, each opening another screen or a toast when tapped. onCreate sets the layout, then
 * findViewById binds the views and registers this activity as their click listener, and initView
 * styles the action bar and attaches a slide-in animation to the message count. initView uses
 * views bound in findViewById, so that order matters. onResume refills avatar and nickname from
 * the static login fields on BaseApplication on every return, so a login made in another screen
 * shows when the user comes back.
 */
package cn.sylalio.topnews9.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;


/**
 * This activity is person page.
 */
public class PersonActivity extends BaseActivity implements OnClickListener {
	RelativeLayout main, message, setting;
	TextView messageCount;

	private ImageView iv_head_pic;
	private TextView tx_nickname;
	private TranslateAnimation rightImageAni;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		setContentView(R.layout.activity_person);
		findViewById();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		main = (RelativeLayout) findViewById(R.id.person_main_layout);
		main.setOnClickListener(this);
		message = (RelativeLayout) findViewById(R.id.person_message_layout);
		message.setOnClickListener(this);
		setting = (RelativeLayout) findViewById(R.id.person_setting_layout);
		setting.setOnClickListener(this);
		messageCount = (TextView) findViewById(R.id.person_message_count);

		iv_head_pic = (ImageView) findViewById(R.id.headImageView);
		tx_nickname = (TextView) this.findViewById(R.id.person_nickname);
	}

	@Override
	protected void initView() {
		getSupportActionBar().setTitle("首页");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.channel_item_generalpoint);// 背景图片
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getSupportActionBar().setBackgroundDrawable(bg);// 要去掉白线就在这张图片上搞
		// Looks up the platform's own action bar title view by its resource name; where the bar
		// does not use that view, findViewById returns null, which the check below guards against.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		// use findViewById to get a text view,use setText to change your title
		TextView actionbarTitle = (TextView) findViewById(titleId);
		if (actionbarTitle != null) {
			actionbarTitle.setTextColor(Color.parseColor("#ffffff"));
			actionbarTitle.setTextSize(16);
		}

		// Slides the message count from 160 pixels to the right of its place back to its place,
		// bouncing, over 2000 ms.
		rightImageAni = new TranslateAnimation(160, 0, 0, 0);
		rightImageAni.setDuration(2000);
		rightImageAni.setInterpolator(new BounceInterpolator());
		rightImageAni.setRepeatMode(Animation.REVERSE);

		messageCount.setAnimation(rightImageAni);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();// 模仿物理返回键
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_main_layout:
			// The header row depends on login state: logged-in users get their account screen,
			// everyone else the login screen.
			if (BaseApplication.isLogin) {// 已经登录
				openActivity(AccountActivity.class);
			} else {// 没登录
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.person_message_layout:
			Toast.makeText(getApplicationContext(), "暂无消息", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.person_setting_layout:
			openActivity(PreferenceActivity.class);
			break;
		}

	}

	@Override
	protected void onResume() {
		if (BaseApplication.isLogin) {// 已经登录
			if(!TextUtils.isEmpty(BaseApplication.nickname)){
				tx_nickname.setText(BaseApplication.nickname);
			}
			if(!TextUtils.isEmpty(BaseApplication.pic)){
				ImageLoader.getInstance().displayImage(BaseApplication.pic,
						iv_head_pic);
			}
		} else {
			tx_nickname.setText("立即使用QQ或微博登录");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.default_head, iv_head_pic);
		}
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

}
