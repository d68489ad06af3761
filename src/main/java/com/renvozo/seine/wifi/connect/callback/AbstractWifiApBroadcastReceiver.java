package com.renvozo.seine.wifi.connect.callback;

import android.content.BroadcastReceiver;

/**
 *  Event change broadcast abstraction
 */
public abstract class AbstractWifiApBroadcastReceiver extends BroadcastReceiver {
}
