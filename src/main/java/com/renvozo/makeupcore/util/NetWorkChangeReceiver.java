/*
 * Turns connectivity broadcasts into EventBus posts: an IntWrapper of TYPE_FIRST when the network
 * comes up and TYPE_SECOND when it goes down. The static last state lets a post go out only when
 * the state flips, so repeated broadcasts with unchanged connectivity post nothing.
 */
package com.renvozo.makeupcore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "Debug_" + NetWorkChangeReceiver.class.getSimpleName();
    private static final int STATE_CONNECT = 0;
    private static final int STATE_DISCONNECT = 1;

    /**
     * Starts at -1, which matches neither state, so the first connectivity broadcast posts
     * whichever state holds at that time.
     */
    private static int lastNetworkState = -1;//本地保存上次网络状态，避免重复发送相同状态的消息

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (lastNetworkState != STATE_CONNECT && NetworkUtil.isConnected(context)) {
                lastNetworkState = STATE_CONNECT;
                Debug.logInfo(TAG, "STATE_CONNECT");
                EventBus.getDefault().post(IntWrapper.of(IntWrapper.TYPE_FIRST));
            } else if (lastNetworkState != STATE_DISCONNECT && !NetworkUtil.isConnected(context)) {
                Debug.logInfo(TAG, "STATE_DISCONNECT");
                lastNetworkState = STATE_DISCONNECT;
                EventBus.getDefault().post(IntWrapper.of(IntWrapper.TYPE_SECOND));
            }
        }
    }
}
