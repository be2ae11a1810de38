/*
 * Validates server replies that are JSON objects carrying a success flag and an optional message,
 * and extracts one field from replies that pass. MainData runs checkNetData first, so a failing
 * reply can show its message as a toast before null is returned.
 */
package cn.sylalio.topnews9.parser;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Check {

	public static boolean checkNetData(String recordString, Context context,
			boolean flag) {
		boolean result = false;
		try {
			JSONObject jo = new JSONObject(recordString);
			// Only a success value whose string form is "1" counts; any other value, a missing key
			// or invalid JSON leaves result false.
			if ("1".equals(jo.getString("success"))) {
				result = true;
			} else {
				if (flag) {
					// If message is absent, getString throws, the exception is caught, and nothing
					// is shown.
					Toast.makeText(context, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String MainData(String recordString, String dataKey,
			Context context, boolean flag) {
		if (checkNetData(recordString, context, flag)) {
			try {
				// The reply is parsed a second time; a missing dataKey is caught, and null is
				// returned.
				return new JSONObject(recordString).getString(dataKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
