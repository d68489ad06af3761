package com.renvozo.library.util.state;

import android.content.Context;

import com.renvozo.library.util.net.NetworkUtil;

/** The device's network state, as {@link NetworkUtil#getNetworkType(Context)} gives it. */
public class StateUtils extends NetworkUtil {

    /** {@link NetworkUtil#NETWORK_OK} (1) when a network is connected, else a negative reason. */
    public static int getState(Context context) {
        return getNetworkType(context);
    }
}
