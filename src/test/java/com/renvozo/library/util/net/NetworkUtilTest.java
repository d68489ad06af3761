package com.renvozo.library.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setActive(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void connectedNetworkIsTypeOneAndWifiOnlyOnWifi() {
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.NETWORK_OK, NetworkUtil.getNetworkType(context));
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertFalse(NetworkUtil.isWifi(context));
        assertEquals("mobile", NetworkUtil.getNetworkTypeName(context));

        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isWifiConnected(context));
    }

    @Test
    public void offlineGivesTheReason() {
        setActive(null);
        assertEquals(NetworkUtil.NETWORK_NONE, NetworkUtil.getNetworkType(context));
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        assertEquals("", NetworkUtil.getNetworkTypeName(context));

        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(NetworkUtil.NETWORK_NOT_CONNECTED, NetworkUtil.getNetworkType(context));
        assertFalse(NetworkUtil.isWifi(context));

        assertEquals(NetworkUtil.NETWORK_NO_SERVICE, NetworkUtil.getNetworkType(null));
    }
}
