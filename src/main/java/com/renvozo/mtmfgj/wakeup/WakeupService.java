/*
 * Schedules a reminder alarm for 21:30 seven days ahead, or after a configurable interval in test
 * builds. When the alarm fires and the app is not in the foreground, it shows a notification that
 * opens the startup screen. Each alarm time is written to WakeupTimeStore on a background thread,
 * so that after a reboot the same time can be re-armed. The static flag rescheduleOnStart, set by
 * start or startAfterBoot before starting the service, tells onStartCommand whether to schedule a
 * new alarm or restore the saved one. Every alarm uses the same broadcast PendingIntent, so
 * setting one replaces the previous one.
 */
package com.renvozo.mtmfgj.wakeup;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.startup.activity.MakeupStartupActivity;

import java.util.Calendar;

public class WakeupService extends Service {
    
    /**
     * Shared between the static starters and onStartCommand, which reads it and clears it on the
     * next start command.
     */
    private static boolean rescheduleOnStart = false;
    
    public static void start(Context context) {
        rescheduleOnStart = false;
        Intent intent = new Intent(context, WakeupService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Debug.logException(e);
        }
    }
    
    public static void startAfterBoot(Context context) {
        rescheduleOnStart = true;
        Intent intent = new Intent(context, WakeupService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Debug.logException(e);
        }
    }
    
    /**
     * Static variant used when the app is in the foreground at alarm time; it moves the reminder
     * another week ahead. Unlike scheduleAlarm, test builds use the short interval here without
     * checking AppConfig.wakeTimeSet.
     */
    public static void scheduleWeeklyAlarm(Context context) {
        final long weeklyMills = 1000 * 60 * 60 * 24 * 7;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.renvozo.makeup.wakeup_alarm").setPackage(context.getPackageName()), 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        final Calendar calendar = Calendar.getInstance();
        // Seven days (604,800,000 ms, which fits in an int) are added first, then the time of day
        // is set to 21:30:00 on the resulting date.
        calendar.add(Calendar.MILLISECOND, (int) weeklyMills);
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)
                ,21,30,0);

        final long alarmMills;
        //是否为研发版本
        if (AppConfig.isTestVersion()) {
            // Test builds fire after AppConfig's interval in seconds; for example, 60 gives the
            // current time plus 60,000 ms.
            alarmMills = System.currentTimeMillis() + AppConfig.getWakeupIntervalSeconds() * 1000;
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMills,
                    alarmIntent);
        }else {
            alarmMills = calendar.getTimeInMillis();
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMills, alarmIntent);
        }
        // The save goes through AsyncRunner so that the file write runs off the caller's thread.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                WakeupTimeStore.saveAlarmTime(alarmMills);
            }
        });
    }

    /**
     * With the app in the foreground, no notification is shown and the alarm moves a week ahead.
     * Otherwise a notification is posted and the service is stopped, and this method sets no new
     * alarm.
     */
    public static void showWakeupNotification(Context context) {
        if (!AppVersionUtil.isAppForeground(context)) {
            Intent newIntent = new Intent(Intent.ACTION_MAIN);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            newIntent.setClass(context, MakeupStartupActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Marks the launch intent with a WAKE_UP extra for the startup screen.
            newIntent.putExtra("WAKE_UP", true);
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String text = randomWakeupTip(context);


            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 消息通道ID
            final String channelName = "normal";
            // Notification channels exist only from API 26 (O); creating a channel again with an
            // existing id is allowed and keeps the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelName,
                        context.getResources().getString(R.string.notification_channel_push_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getResources().getString(R.string.notification_channel_push_des));
                manager.createNotificationChannel(channel);
            }


            // 新建包含消息内容的builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName);
            builder.setContentText(text)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification_notice)
                    .setTicker(text)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setLights(Color.GREEN, 300, 1000)
                    .setContentIntent(contentIntent)
                    .setChannelId(channelName);
            // 使用builder构造出Notification对象
            Notification notification = builder.build();
            // A fixed id means a new reminder replaces any earlier one still shown.
            manager.notify(226, notification);

            context.stopService(new Intent(context, WakeupService.class));
        } else {
            WakeupService.scheduleWeeklyAlarm(context);
        }
    }

    private static String randomWakeupTip(Context context) {
        String[] wakeupTips = context.getResources().getStringArray(R.array.wakeup_tips);
        // Math.random() returns a value in [0, 1), so the index stays below the length; with 5
        // tips, 0.99 gives index 4. The tip array needs at least one entry.
        int index = (int) (Math.random() * wakeupTips.length);
        return wakeupTips[index];
    }
    
    /**
     * Instance variant run from onStartCommand for a normal start; test builds use the short
     * interval only when AppConfig.wakeTimeSet is also true.
     */
    public void scheduleAlarm() {
        final long weeklyMills = 1000 * 60 * 60 * 24 * 7;
        //7天后的今天晚上9:30分
        PendingIntent alarmIntent = PendingIntent.getBroadcast(WakeupService.this, 0,
                new Intent("com.renvozo.makeup.wakeup_alarm").setPackage(getPackageName()), 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, (int) weeklyMills);
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                21,
                30,
                0);
        try {
            final long alarmMills;
            //是否为研发版本
            if (AppConfig.isTestVersion() && AppConfig.wakeTimeSet) {
                alarmMills = System.currentTimeMillis() + AppConfig.getWakeupIntervalSeconds() * 1000;
                alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMills,
                        alarmIntent);
            }else {
                alarmMills = calendar.getTimeInMillis();
                alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMills, alarmIntent);
            }
            AsyncRunner.execute(new Runnable() {
                @Override
                public void run() {
                    WakeupTimeStore.saveAlarmTime(alarmMills);
                }
            });
        } catch (Exception e) {
            Debug.logException(e);
        }
    }
    
    /**
     * Restores the alarm saved by an earlier schedule. A missing or unreadable file loads as 0,
     * which is in the past, so the service just stops, as it does for any time that has already
     * passed.
     */
    public void rescheduleAlarm() {
        PendingIntent alarmIntent = PendingIntent.getBroadcast(WakeupService.this, 0,
                new Intent("com.renvozo.makeup.wakeup_alarm").setPackage(getPackageName()), 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        long alarmMills = WakeupTimeStore.loadAlarmTime();
        if (alarmMills >= System.currentTimeMillis()) {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMills, alarmIntent);
        } else {
            stopSelf();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, so that case also
        // restores the saved alarm instead of moving it a week ahead.
        if (rescheduleOnStart || intent == null) {
            rescheduleOnStart = false;
            rescheduleAlarm();
        } else {
            scheduleAlarm();
        }
        // The base implementation returns a sticky mode, which is why a null intent can arrive
        // above.
        return super.onStartCommand(intent, flags, startId);
    }
}
