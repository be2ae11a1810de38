/*
 * Shows a non-cancelable wait dialog inflated from the wait_dialog layout and keeps it in one
 * static field, so dismissWaitDialog must come after a showWaitDialog call.
 */
package cn.sylalio.bearFramework.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.topnews9.R;

/**
 * 等待对话框
 */
public class WaitDialogUtil {

	public static Dialog waitDialog;

	public static void showWaitDialog(Context context) {
		View commentView = View.inflate(context, R.layout.wait_dialog, null);
		waitDialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
		waitDialog.setContentView(commentView);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	public static void dismissWaitDialog() {
		waitDialog.dismiss();
	}
}
