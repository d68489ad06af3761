/*
 * Callbacks, annotated to run on the main thread, for connect, each received packet and
 * disconnect.
 */
package com.renvozo.seine.wifi.udp;

import android.support.annotation.MainThread;

import com.renvozo.seine.bean.DataPacket;

public interface ConnectionListener {

    @MainThread
    void onConnected();

    @MainThread
    void onPacket(DataPacket data);

    @MainThread
    void onDisconnected();
}
