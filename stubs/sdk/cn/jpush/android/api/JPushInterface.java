// Stand-in for the JPush SDK: there is no push service here, so it records the calls and logs them.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode;
	private static boolean initialized;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		initialized = true;
		Log.i(TAG, "init (no push service here), debug " + debugMode);
	}
}
