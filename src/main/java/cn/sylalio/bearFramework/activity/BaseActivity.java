/*
 * Base activity: subclasses implement findViewById() and initView() and call them, in that order,
 * from onCreate after setContentView; the helpers open other activities and close a waiting dialog
 * from any thread.
 */
package cn.sylalio.bearFramework.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * 所有界面的基类：子类在 findViewById() 里取控件，在 initView() 里填数据
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

	protected static final String TAG = "BaseActivity";

	/**
	 * 取得界面上的控件
	 */
	protected abstract void findViewById();

	/**
	 * 初始化界面
	 */
	protected abstract void initView();

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开另一个界面，pBundle 作为 extras 传过去
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// With a null bundle the intent carries no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 关掉等待框并提示用户；可在其他线程调用（如第三方授权的回调）
	 */
	protected void dismissAndTell(final Dialog dialog, final String message) {
		// runOnUiThread runs the block at once on the main thread and posts it there from any
		// other thread, since dialogs and toasts must be touched on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 用一张（.9）图作为 ActionBar 的背景
	 */
	protected void changActionbarBgFrom9(int drawableRes) {
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(drawableRes));
	}
}
