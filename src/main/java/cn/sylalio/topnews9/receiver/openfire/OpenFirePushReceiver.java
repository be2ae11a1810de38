/*
 * Broadcast receiver whose onReceive takes no action on the context or intent it is handed.
 */
package cn.sylalio.topnews9.receiver.openfire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenFirePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent data) {

    }

}
