/*
 * Registers a user by email and password and, on success, logs them in for the whole app. onClick
 * validates the three text fields through checkRegister, which also copies their text into fields.
 * It then POSTs the email and password, and checkData handles the server's JSON reply. A
 * successful reply is saved to the "topnews9" preferences and copied into the static login fields
 * of BaseApplication, after which the activity closes.
 */
package cn.sylalio.topnews9.ui;

import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.User;
import cn.sylalio.topnews9.parser.UserParser;

import com.actionbarsherlock.view.MenuItem;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;


import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;
import x.y.afinal.utils.StrUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_username;
	private EditText et_password;
	/**
	 * These three fields are filled by checkRegister on each click; the POST reads username and
	 * password from here.
	 */
	private String username;
	private String password;
	private String rePassword;
	private EditText et_rePassword;
	private Button btn_register;
	/**
	 * Opened in initView, so checkData relies on initView having run first.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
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
		et_username = (EditText) findViewById(R.id.register_user_email);
		et_password = (EditText) findViewById(R.id.register_user_password);
		et_rePassword = (EditText) findViewById(R.id.register_user_rePassword);
		btn_register = (Button) findViewById(R.id.register_register);
		btn_register.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		getSupportActionBar().setTitle("个人中心");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.channel_item_generalpoint);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getSupportActionBar().setBackgroundDrawable(bg);
		preferences = getSharedPreferences("topnews9", MODE_PRIVATE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// simulate the back key
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sends a request only when checkRegister passes. Only onSuccess is overridden, so every reply
	 * body goes to checkData.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_register:
			if (checkRegister()) {
				FinalHttp http = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("email", username);
				params.put("pwd", password);
				http.post("http://www.news-portal.example/index.php?m=app&c=user&a=register", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								checkData(t);
							}
						});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Expects a JSON object with "message" and "status" strings. The message is shown as a toast
	 * before status is checked, so it appears for both accepted and refused registrations. Any
	 * parse failure, including a missing key, is printed, and the user stays on this screen.
	 */
	protected void checkData(String t) {
		JSONObject j;
		try {
			j = new JSONObject(t);
			String message = j.getString("message");
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			// Only the exact string "true" counts as success; the parsed User supplies the key,
			// gender, nickname and pic that mark the app as logged in.
			if (("true").equals(j.getString("status"))) {
				User user = new UserParser().parseObject(t, "user");
				edit = preferences.edit();
				// The whole raw reply is stored under "user", not just the parsed user object.
				edit.putString("user", t);
				edit.commit();
				BaseApplication.isLogin = true;
				BaseApplication.key = user.key;
				BaseApplication.gender = user.gender;
				BaseApplication.nickname = user.nickname;
				BaseApplication.pic = user.pic;
				// The activity closes only after the preferences write and the BaseApplication
				// fields are set.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkRegister() {
		boolean b = false;
		username = et_username.getText().toString();
		password = et_password.getText().toString();
		rePassword = et_rePassword.getText().toString();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(rePassword)) {
			if (!password.equals(rePassword)) {
				et_rePassword.setError("密码不一致");
			} else if (!StrUtil.isEmail(username)) {
				Toast.makeText(getApplicationContext(), "请使用邮箱进行注册", Toast.LENGTH_SHORT).show();
			} else {
				b = true;
			}
		}
		return b;
	}

}
