/*
 * Wraps Crouton.makeText(...).show() with a target view group id as one call.
 */
package de.keyboardsurfer.android.widget.crouton;

import android.app.Activity;

/**
 * 在指定的 ViewGroup 里显示一条 Crouton 消息
 */
public class CroutonUtil {

	public static void show(Activity activity, String text, Style style, int viewGroupId) {
		Crouton.makeText(activity, text, style, viewGroupId).show();
	}
}
