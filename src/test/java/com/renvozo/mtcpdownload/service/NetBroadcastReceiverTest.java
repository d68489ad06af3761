package com.renvozo.mtcpdownload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;
import com.renvozo.mtcpdownload.ui.AlertDialogActivity;
import com.renvozo.mtcpdownload.util.AccessibilityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void leavingWifiPausesDownloadsAndComingBackResumesThem() {
        final List<String> events = new ArrayList<>();
        NetBroadcastReceiver receiver = new NetBroadcastReceiver(new NetBroadcastReceiver.NetworkListener() {
            public void onNetworkLost() {
                events.add("lost");
            }

            public void onNetworkRestored() {
                events.add("restored");
            }
        });
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        network(ConnectivityManager.TYPE_MOBILE);
        receiver.onReceive(RuntimeEnvironment.getApplication(), change);
        receiver.onReceive(RuntimeEnvironment.getApplication(), change);
        network(ConnectivityManager.TYPE_WIFI);
        receiver.onReceive(RuntimeEnvironment.getApplication(), change);

        assertEquals("[lost, restored]", events.toString());
        assertEquals(5, DownloadExtraStore.pauseReason);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onlyAnotherAppsShutdownRequestStopsTheDownloadService() {
        ShutdownServiceReceiver receiver = new ShutdownServiceReceiver();
        Intent own = new Intent("com.renvozo.multithreaddownload.service.ShutdownServiceReceiver");
        own.putExtra("pkg_name", RuntimeEnvironment.getApplication().getPackageName());
        own.putExtra("send_time_v2", Long.MAX_VALUE);
        DownloadExtraStore.pauseReason = 0;

        receiver.onReceive(RuntimeEnvironment.getApplication(), own);
        assertEquals(0, DownloadExtraStore.pauseReason);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        Intent other = new Intent(own);
        other.putExtra("pkg_name", "com.example.other");
        receiver.onReceive(RuntimeEnvironment.getApplication(), other);
        assertEquals(2, DownloadExtraStore.pauseReason);
        assertEquals(DownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theAskDialogTurnedOrShownAgainStillResumesDownloads() {
        final List<String> events = new ArrayList<>();
        AlertDialogActivity.show(RuntimeEnvironment.getApplication(), () -> events.add("first"));
        ActivityController<AlertDialogActivity> first = Robolectric.buildActivity(AlertDialogActivity.class).setup();
        first.recreate();
        first.get().findViewById(AppResources.id.tvDlgOK).performClick();

        // A network change closes the dialog and asks again before the old one is gone.
        AlertDialogActivity.show(RuntimeEnvironment.getApplication(), () -> events.add("second"));
        AlertDialogActivity.dismiss();
        AlertDialogActivity.show(RuntimeEnvironment.getApplication(), () -> events.add("third"));
        ActivityController<AlertDialogActivity> second = Robolectric.buildActivity(AlertDialogActivity.class).setup();
        ActivityController<AlertDialogActivity> third = Robolectric.buildActivity(AlertDialogActivity.class).setup();
        second.pause().stop().destroy();
        third.get().findViewById(AppResources.id.tvDlgOK).performClick();
        AccessibilityHelper.setForceAccessibility(false);

        assertEquals("[first, third]", events.toString());
    }
}
