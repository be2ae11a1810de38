/*
 * Posts status-bar notifications that open NewsDetailActivity with a back stack built from its
 * declared parents. Two static counters are shared by every call: notifyID picks the notification
 * slot and numMessages the badge count. The folded variant reuses the current notifyID, so
 * repeated calls update one notification. The default variant advances notifyID, so each article
 * gets its own notification and PendingIntent.
 */
package cn.sylalio.topnews9.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.ui.NewsDetailActivity;

import com.topnews9.R;

public class NotificationHelper {
    /**
     * Created eagerly at class load, so getInstance never finds it null in the shown code; the
     * posting methods are static and need no instance.
     */
    private static NotificationHelper helper = new NotificationHelper();

    private NotificationHelper() {

    }

    public static synchronized NotificationHelper getInstance() {
        if (helper == null)
            helper = new NotificationHelper();
        return helper;
    }

    /**
     * Shared by both methods: the default variant increments it before each post, while the folded
     * variant reads it as is.
     */
    static int notifyID = 1001;
    static int numMessages = 0;

    public static void showMessageNotificationFold(Context context,
            String title, String message) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, NewsDetailActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NewsDetailActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and refreshes the same
        // PendingIntent, whose intent carries no extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                context).setContentTitle(title).setContentText(message)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(resultPendingIntent).setAutoCancel(true);
        // Grows by one per call and is never reset here, so the third call shows 3.
        mNotifyBuilder.setNumber(++numMessages);
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }

    public static void showMessageNotificationDefault(Context context,
            Archives archives) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(
                "头条快报").setContentText(archives.getTitle())
                .setAutoCancel(true);

        Intent resultIntent = new Intent(context, NewsDetailActivity.class);
        resultIntent.putExtra("archives", archives);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(NewsDetailActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        // 每条通知用自己的 id 作请求码，旧通知仍打开自己的文章
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notifyID + 1,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The pre-increment makes the posted id equal the request code computed above: with
        // notifyID at 1001 both are 1002, and notifyID stays at 1002 for the next call.
        mNotificationManager.notify(++notifyID, mBuilder.build());
    }
}
