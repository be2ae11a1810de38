/*
 * Shows a short-duration toast with the given text in the given context.
 */
package cn.sylalio.bearFramework.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	/**
	 * 显示吐丝
	 */
	public static void showToast(Context context,String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
