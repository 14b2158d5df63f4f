/*
 * Posts the notification for an alarm scheduled by NotificationHelper, reading the title and
 * content extras that the alarm's intent carries. The builder setup mirrors
 * NotificationHelper.getNotification. On API 26 and above the channel with the shared ID is
 * registered on every receive before building; below that, priority stands in for channel
 * importance. Tapping opens the app's launch activity, and the notification id comes from uptime
 * milliseconds.
 */
package com.obvifen.base_lib;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

public class NotificationReceiver  extends BroadcastReceiver {

    //向前兼容，必须设定
    private final String CHANNEL_ID = "GamesInformation";
    private final String CHANNEL_NAME= "GamesUpdate";
    private final String CHANNEL_DESCRIPTION = "Updating games' information & activities";

    /**
     * Replaced with the context of each onReceive call, while getManager keeps the manager
     * obtained on its first call.
     */
    private Context mContext;
    private NotificationManager mManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        // getStringExtra yields null when the extra is missing, and the builder is given whatever
        // arrives.
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        QLog.Log("[Base]Receiver", "be about to push notification " + title + " " + content);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every receive; its ID matches NotificationHelper's, so
            // both classes post to one channel.
            createNotificationChannel();
            builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(mContext);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setSmallIcon(ResUtil.getDrawable(mContext, "app_icon"));
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        //这个intent的类一般都是跳转的这个应用的主activity，这是一个通用的写法。
        PendingIntent pressIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        builder.setContentIntent(pressIntent);

        // Same id scheme as NotificationHelper: the low 32 bits of uptime milliseconds.
        int notificationId = (int) SystemClock.uptimeMillis();
        getManager().notify(notificationId, builder.build());
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationChannel channel =
                new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
    }
}
