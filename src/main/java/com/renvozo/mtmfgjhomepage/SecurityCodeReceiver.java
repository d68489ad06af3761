/*
 * Opens the switch-code screen when the incoming intent's data URI host equals a fixed code; other
 * hosts are only logged.
 */
package com.renvozo.mtmfgjhomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 广播接收方
 */
public class SecurityCodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing data gives a null host, which the equals check below rejects.
        String host = (intent.getData() == null) ? null : intent.getData().getHost();
        Log.d("SecurityCodeReceiver:", " host:" + host);
        if ("686345".equals(host)) {
            //启动界面
            Intent startIntent = new Intent(context, SwitchCodeActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
    }
}
