/*
 * Shows local notifications either at once or after a delay in seconds. A positive delay schedules
 * an exact RTC_WAKEUP alarm whose broadcast carries title and content to NotificationReceiver,
 * which builds the notification; otherwise the notification is built and posted here. Alarm
 * request codes come from a counter stored under "alarmId" in the "notification" preferences, so
 * cancelAlarm can recreate matching PendingIntents for codes 0 up to the counter and then reset
 * it. On API 26 and above the constructor registers the channel that both this class and the
 * receiver post to.
 */
package com.obvifen.base_lib;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

    private static final String TAG = "[Base]Notification";
    private static final String SHARE_KEY = "notification";
    private static final String TIMER_ACTION = "com.obvifen.TIMER_ACTION";

    //向前兼容，必须设定
    private static final String CHANNEL_ID = "GamesInformation";
    private static final String CHANNEL_NAME = "Games Update";
    private static final String CHANNEL_DESCRIPTION = "To update games' information & activity";

    private Context mContext;
    private NotificationManager mManager;

    public NotificationHelper(Context context) {
        mContext = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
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

    /**
     * Fetched on first use and cached for the life of this helper.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public void sendNotification(String title, String content, long delayedTime) {
        QLog.Log(TAG, "sendNotification after " + delayedTime + "s " + title + " " + content);

        // A delay of 0 or less posts immediately instead of scheduling an alarm.
        if (delayedTime > 0) {
            Intent intent = new Intent(TIMER_ACTION);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.setClass(mContext, NotificationReceiver.class);
            // A fresh request code per alarm keeps each PendingIntent distinct; reusing a code
            // would let FLAG_UPDATE_CURRENT overwrite the extras of an earlier pending alarm.
            int requestCode = getAlarmId();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // delayedTime is in seconds: 90 gives the current wall-clock time plus 90000 ms.
            long triggerAt = System.currentTimeMillis() + delayedTime * 1000;

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {

            NotificationCompat.Builder builder = getNotification(title, content);
            // Uptime milliseconds cast to int give calls made in different milliseconds different
            // ids, so they do not replace each other; the cast keeps only the low 32 bits.
            int notificationId = (int) SystemClock.uptimeMillis();
            getManager().notify(notificationId, builder.build());
        }
    }

    private NotificationCompat.Builder getNotification(String title, String content) {

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(mContext);
            // Before API 26 there is no channel, so importance is expressed through priority
            // instead.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        // The icon is resolved by name; the result is 0 if the app has no drawable called
        // app_icon.
        builder.setSmallIcon(ResUtil.getDrawable(mContext, "app_icon"));
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        //这个intent的类一般都是跳转的这个应用的主activity，这是一个通用的写法。
        PendingIntent pressIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        builder.setContentIntent(pressIntent);

        return builder;
    }

    public void cancelAlarm() {

        QLog.Log(TAG, "cancel all alarm");
        // The counter is read and reset first; 0 means no alarm was scheduled since the last
        // reset.
        int alarmId = cleanAlarm();
        if (alarmId == 0) {
            return;
        }

        AlarmManager am;
        for (int i = 0; i < alarmId; i++) {
            Intent intent = new Intent(TIMER_ACTION);
            intent.setClass(mContext, NotificationReceiver.class);
            // PendingIntent matching ignores extras, so an intent with the same action, target
            // class and request code finds the alarm that sendNotification scheduled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, i, intent, 0);
            am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }

    private int getAlarmId() {
        SharedPreferences pref = mContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        // Returns the stored value and saves value + 1: the first call returns 0 and stores 1, and
        // the next returns 1.
        int alarmId = pref.getInt("alarmId", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("alarmId", alarmId + 1);
        editor.apply();

        return alarmId;
    }

    private int cleanAlarm() {
        SharedPreferences pref = mContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        int alarmId = pref.getInt("alarmId", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("alarmId", 0);
        editor.apply();

        return alarmId;
    }
}
