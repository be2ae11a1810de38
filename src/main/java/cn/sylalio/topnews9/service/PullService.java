/*
 * Service that refuses binding: onBind always throws UnsupportedOperationException, so bindService
 * callers get no IBinder.
 */
package cn.sylalio.topnews9.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PullService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
