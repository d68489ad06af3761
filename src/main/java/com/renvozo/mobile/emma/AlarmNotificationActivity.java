/*
 * Logs the alarm, hides the title bar, and posts a wash-reminder notification that opens
 * Main2Activity on top of its parent back stack. On API 26+ the channel "Notification" is created
 * first, since the builder posts to that same id.
 */
package com.renvozo.mobile.emma;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Window;

import com.renvozo.mobile.emma.utils.Logger;

public class AlarmNotificationActivity extends Activity{
    private static String TAG = "AlarmNotificationActivity";

    private void showWashNotification(){
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adding the parent stack means Back from Main2Activity follows its declared parents
        // instead of leaving the app.
        stackBuilder.addParentStack(Main2Activity.class);
        stackBuilder.addNextIntent(new Intent(this, Main2Activity.class));
        // Request code 0 with FLAG_UPDATE_CURRENT means repeat calls reuse the same PendingIntent
        // rather than creating new ones.
        PendingIntent pendingIntent =stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "Notification")
                .setContentTitle(getString(R.string.wash_remind_title))
                .setContentText(getString(R.string.wash_remind_notification))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.blue_circle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // The fixed id 1 means a later reminder replaces the earlier one instead of stacking.
        manager.notify(1, notification);
    }

    @TargetApi(26)
    private void createChannel(String id, String name, int importance) {
        // Re-creating a channel with an existing id keeps the user's settings, so calling this on
        // every launch is harmless.
        NotificationChannel channel = new NotificationChannel(id, name, importance);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo(TAG, "AlarmNotificationActivity onCreate 洁面提醒时间到");
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Notification channels exist only from API 26, and older versions ignore the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel("Notification", "RemindWash", NotificationManager.IMPORTANCE_HIGH);
        }
        showWashNotification();
    }
}
