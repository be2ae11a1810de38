// Stand-in for the Umeng update SDK: an update service that never has anything newer.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	/** 没有更新 */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/**
	 * Ignored here; in Umeng's SDK it decides whether the update dialog pops up by itself.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Answers the listener at once, on the caller's thread: no update (status 1, no response). */
	public static void update(Context context) {
		Log.i(TAG, "update check: no newer version");
		if (listener != null) {
			listener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "no update to show");
	}
}
