package com.renvozo.mtcpdownload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.ui.AlertDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void aDownloadOnMobileDataAsksFirst() {
        network(ConnectivityManager.TYPE_MOBILE);
        AppInfo appInfo = new AppInfo();
        appInfo.setUrl("https://dl.app.example/games/game.apk");
        appInfo.setPackageName("com.example.game");
        appInfo.setVersionCode(3);
        Intent intent = new Intent();
        intent.putExtra("extra_action", "action_download");
        intent.putExtra("extra_url", appInfo.getUrl());
        intent.putExtra("extra_app_info", appInfo);

        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent);
        controller.create().startCommand(0, 1);

        assertTrue(DownloadService.running);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(DownloadService.getAppInfoMap().isEmpty());
        controller.destroy();
        AlertDialogActivity.dismiss();
    }
}
