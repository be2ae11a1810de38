/*
 * Stores one channel data string in the app's private preferences file named by
 * Constants.APP_NAME, and reads it back, so cached channel data outlives the process.
 */
package cn.sylalio.topnews9.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sylalio.topnews9.config.Constants;

public class CacheUtil {
    public static void cacheChannel(Context context,String data){
        SharedPreferences sp=context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("ChannelData", data);
        // commit writes the value to disk before returning; its boolean result is ignored.
        editor.commit();
    }
    
    public static String findChannel(Context context){
        SharedPreferences sp=context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
        // Returns the empty string, never null, when nothing has been cached yet.
        return sp.getString("ChannelData", "");
    }
}
