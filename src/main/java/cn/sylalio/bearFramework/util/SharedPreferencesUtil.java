/*
 * Stores a single first-use flag in the private "topnews9" preferences file: readIsFirstUse
 * returns false until writeIsFirstUse has stored true under "isUse".
 */
package cn.sylalio.bearFramework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public static boolean readIsFirstUse(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences("topnews9", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isUse", false);
		
	}
	
	public static void writeIsFirstUse(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences("topnews9",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isUse", true);
		// commit writes synchronously, so a read right afterwards sees true.
		editor.commit();
	}
			
}
