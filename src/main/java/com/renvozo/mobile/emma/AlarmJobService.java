/*
 * A JobScheduler service that posts a face-washing reminder notification each time its job runs,
 * then re-arms the alarm for the next cycle. onStartJob first ensures the "Notification" channel
 * exists on API 26 and later. It then builds a notification whose tap opens MainActivity, which is
 * looked up by class name through a TaskStackBuilder. Finally it cancels and re-enables the alarm
 * through AlarmHelper, using a freshly read AlarmsSetting. The job returns false, so all of its
 * work finishes inside onStartJob.
 */
package com.renvozo.mobile.emma;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.renvozo.mobile.emma.utils.AlarmHelper;
import com.renvozo.mobile.emma.utils.AlarmsSetting;
import com.renvozo.mobile.emma.utils.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AlarmJobService extends android.app.job.JobService{
    @Override
    public void onCreate() {
        super.onCreate();
    }

    //启动通知
    private void showWashReminder() {
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);


        try {
            // Looking the class up by name avoids a compile-time dependency on it. If the class is
            // missing, the stack trace is printed and no intent is added.
            Intent intent = new Intent(this, Class.forName("com.renvozo.mtmfgjhomepage.MainActivity"));
            // SINGLE_TOP reuses the activity when it is already at the top of the stack instead of
            // starting another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stackBuilder.addNextIntent(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, each reminder updates the same
        // PendingIntent rather than creating a new one.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // This channel id must match the one created in onStartJob. On API 26 and later, a
        // notification posted to a channel that does not exist is not shown.
        Notification notification = new NotificationCompat.Builder(this, "Notification")
                .setContentTitle(getString(R.string.wash_remind_title))
                .setContentText(getString(R.string.wash_remind_notification))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.blue_circle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // The fixed id 1 makes each new reminder replace the previous one instead of stacking.
        manager.notify(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * NotificationChannel exists only from API 26, so the caller checks SDK_INT before calling
     * this.
     */
    @TargetApi(26)
    private void createNotificationChannel2(String channelId, String channelName, int importance){
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this on every job is harmless.
        manager.createNotificationChannel(channel);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.logInfo("RemindAlarm", "onStartJob 洁面提醒时间到");
        //洁面提醒
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2("Notification", "RemindWash", NotificationManager.IMPORTANCE_HIGH);
        }
        showWashReminder();

        //重新激活Alarm用于实现循环提醒
        AlarmHelper.cancelAlarm(this);
        AlarmsSetting setting = new AlarmsSetting(this);
        AlarmHelper.enableAlarm(this, setting);
        // False tells JobScheduler that no work is still running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks JobScheduler not to reschedule the job after it is stopped.
        return false;
    }
}
