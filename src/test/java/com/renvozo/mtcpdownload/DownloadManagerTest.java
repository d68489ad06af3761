package com.renvozo.mtcpdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.mtcpdownload.service.DownloadService;
import com.renvozo.mtmfgj.StartApp;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    private static Intent nextInstall(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aDownloadThatFailedOrWasPausedWhileConnectingIsDownloadedOnceTheServerHoldsTheFileAndInstalled()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        String url = "https://dl.app.example/games/game.apk";
        DownloadManager manager = DownloadManager.getInstance(app);
        manager.download(app, url, "com.example.game", 3, "Game");
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The server doesn't hold the file yet: the service hears the download fail (status 5).
        for (int i = 0; i < 200 && DownloadService.getAppInfo(url).getStatus() != 5; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, manager.getStatus(app, url, "com.example.game", 3));

        // A server that takes the connection and never answers: the download is paused while connecting.
        String standIn = System.getProperty(LocalServerInterceptor.SETTING);
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty(LocalServerInterceptor.SETTING,
                "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort());
        manager.download(app, url, "com.example.game", 3, "Game");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        for (int i = 0; i < 200 && DownloadService.getAppInfo(url).getStatus() != 1; i++) {
            Thread.sleep(50);
        }
        manager.pause(app, url);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        for (int i = 0; i < 200 && DownloadService.getAppInfo(url).getStatus() != 4; i++) {
            Thread.sleep(50);
        }
        silent.close();
        System.setProperty(LocalServerInterceptor.SETTING, standIn);
        assertEquals(0, manager.getStatus(app, url, "com.example.game", 3));

        okhttp3.Request put = new okhttp3.Request.Builder().url(LocalServerInterceptor.mapUrl(url))
                .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/vnd.android.package-archive"),
                        new byte[40000]))
                .build();
        new okhttp3.OkHttpClient().newCall(put).execute().close();

        manager.download(app, url, "com.example.game", 3, "Game");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);

        Intent install = nextInstall(app);
        assertNotNull(install);
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.renvozo.mtmfgj.mtcpdl.provider", install.getData().getAuthority());
        assertEquals(6, manager.getStatus(app, url, "com.example.game", 3));
        assertEquals(6, manager.getStatus(app, url, "com.example.game", 3));
        assertEquals(install.getData(), nextInstall(app).getData());
    }
}
