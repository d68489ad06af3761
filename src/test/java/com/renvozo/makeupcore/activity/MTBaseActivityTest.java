package com.renvozo.makeupcore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.renvozo.makeupcore.util.NetWorkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MTBaseActivityTest {

    public static class RefreshingActivity extends MTBaseActivity {
        int refreshes;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onPageRefresh() {
            refreshes++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private void networkChanges(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        new NetWorkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenReloadsWhenTheNetworkComesBackWhileItIsAlive() {
        ActivityController<RefreshingActivity> controller =
                Robolectric.buildActivity(RefreshingActivity.class).setup();
        RefreshingActivity activity = controller.get();

        networkChanges(false);
        assertEquals(0, activity.refreshes);
        networkChanges(true);
        assertEquals(1, activity.refreshes);

        controller.pause().stop().destroy();
        networkChanges(false);
        networkChanges(true);
        assertEquals(1, activity.refreshes);
    }
}
