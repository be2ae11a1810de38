/*
 * At process start, configures the image loader, restores static screen and login state, and
 * starts JPush. initData first measures the action bar and the screen. It then reads the saved
 * "user" JSON from the "topnews9" preferences. When that JSON's status is "true", it copies the
 * user's key, nickname, gender and picture into static fields that other classes read.
 */
package cn.sylalio.topnews9;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import cn.sylalio.bearFramework.image.ImageLoaderConfig;
import cn.sylalio.topnews9.config.Constants;
import cn.sylalio.topnews9.config.UserConfig;
import cn.sylalio.topnews9.model.User;
import cn.sylalio.topnews9.parser.UserParser;
import cn.jpush.android.api.JPushInterface;

import com.topnews9.R;

import org.json.JSONObject;

public class BaseApplication extends Application {

	public static int LEFT_MENU_PAGE = 1;

	public static float actionBarHeight = 0;
	/**
	 * The theme in use; it starts as light, and the light and dark fields hold the two choices.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	public static int light = R.style.Theme_Sherlock_Light;
	public static int dark = R.style.Theme_Sherlock;

	public static int screenHeight;
	public static UserConfig userConfig;
	/**
	 * 判断是否登录
	 */
	public static boolean isLogin = false;
	/**
	 * 用户的KEY
	 */
	public static String key = "";
	/**
	 * 用户的性别
	 */
	public static String gender = "";
	/**
	 * 用户昵称
	 */
	public static String nickname = "";
	/**
	 * 用户头像
	 */
	public static String pic = "";

	private SharedPreferences preferences;
	private String userData;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
		initData();
		// 调试模式（true）or 正式模式 （false）;
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	private void initData() {
		userConfig = new UserConfig();
		getActionbarHeight(this);
		getDisplayHeight();
		preferences = getSharedPreferences("topnews9", MODE_PRIVATE);
		userData = preferences.getString("user", null);
		// Set before checkLogin, so the static context is available even if parsing the user
		// fails.
		appContext = this;
		checkLogin(userData);
	}

	private void checkLogin(String userJson) {
		// When nothing is stored (null or empty), isLogin stays false and the user fields stay
		// empty.
		if (!TextUtils.isEmpty(userJson)) {
			try {
				JSONObject json = new JSONObject(userJson);
				String status = json.getString("status");
				if ("true".equals(status)) {
					// isLogin is set before the user is parsed, so if parseObject throws, isLogin
					// stays true while key and the profile fields keep their earlier values.
					isLogin = true;
					User user = new UserParser().parseObject(userJson,
							"user");
					key = user.key;
					nickname = user.nickname;
					gender = user.gender;
					pic = user.pic;
				} else {
					isLogin = false;
					key = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void getDisplayHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Measured once at startup; onConfigurationChanged only calls super, so a rotation does
		// not update it.
		screenHeight = dm.heightPixels;
	}

	/**
	 * Application的生命周期
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 配置文件发生了改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static Context appContext;

	/**
	 * 获取当前手机actionBar的高
	 */
	private void getActionbarHeight(Context context) {

		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// Converts the theme's dimension to pixels, e.g. 48dp at density 2.0 gives 96.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		}

		// Falls back to the app's own actionBarSize attribute when the platform attribute did not
		// resolve or gave zero.
		if (actionBarHeight == 0) {
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());
			}
		}

	}
}
