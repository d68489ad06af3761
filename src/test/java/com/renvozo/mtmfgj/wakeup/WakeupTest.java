package com.renvozo.mtmfgj.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.StartApp;
import com.renvozo.mtmfgj.startup.activity.MakeupStartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WakeupTest {

    @Test
    public void aPlainStartArmsTheReminderAWeekAheadAtHalfPastNine() {
        Application app = RuntimeEnvironment.getApplication();
        WakeupService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WakeupService.class.getName(), started.getComponent().getClassName());

        long before = System.currentTimeMillis();
        Robolectric.buildService(WakeupService.class, started).create().startCommand(0, 1);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals("com.renvozo.makeup.wakeup_alarm",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        if (AppConfig.isTestVersion() && AppConfig.wakeTimeSet) {
            assertTrue(alarm.getTriggerAtMs() >= before + 60000L);
        } else {
            Calendar expected = Calendar.getInstance();
            expected.setTimeInMillis(before);
            expected.add(Calendar.DAY_OF_YEAR, 7);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
        }
    }

    @Test
    public void aRestartByTheSystemKeepsTheReminderAtItsArmedTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        long armed = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L;
        WakeupTimeStore.saveAlarmTime(armed);

        // The system starts the killed sticky service again with no intent.
        WakeupService service = Robolectric.buildService(WakeupService.class).create().get();
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(armed, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theAlarmInTheBackgroundShowsAReminderThatOpensTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        new WakeupAlarmReceiver().onReceive(app, new Intent("com.renvozo.makeup.wakeup_alarm"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(226);
        assertNotNull(notification);
        String text = String.valueOf(shadowOf(notification).getContentText());
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.wakeup_tips)).contains(text));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MakeupStartupActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("WAKE_UP", false));
    }
}
