/*
 * Sends the weekly wakeup alarm to WakeupService's notification and, after a boot, restarts the
 * service to re-arm the alarm.
 */
package com.renvozo.mtmfgj.wakeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeupAlarmReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.renvozo.makeup.wakeup_alarm".equals(intent.getAction())) {
            WakeupService.showWakeupNotification(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            WakeupService.startAfterBoot(context);
        }
    }
}
