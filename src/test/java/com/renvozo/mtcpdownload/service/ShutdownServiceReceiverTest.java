package com.renvozo.mtcpdownload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShutdownServiceReceiverTest {

    private static Intent shutdownFrom(String pkg) {
        Intent intent = new Intent("com.renvozo.multithreaddownload.service.ShutdownServiceReceiver");
        intent.putExtra("pkg_name", pkg);
        intent.putExtra("send_time", System.currentTimeMillis());
        intent.putExtra("send_time_v2", SystemClock.elapsedRealtimeNanos() + 1000L);
        return intent;
    }

    @Test
    public void anotherAppStartingItsDownloadsStopsThisAppsDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        ShutdownServiceReceiver receiver = new ShutdownServiceReceiver();

        receiver.onReceive(app, shutdownFrom("com.other.app"));

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(2, DownloadExtraStore.pauseReason);
    }

    @Test
    public void itsOwnShutdownBroadcastLeavesTheServiceRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ShutdownServiceReceiver receiver = new ShutdownServiceReceiver();

        receiver.onReceive(app, shutdownFrom(app.getPackageName()));

        assertNull(shadowOf(app).getNextStoppedService());
    }
}
