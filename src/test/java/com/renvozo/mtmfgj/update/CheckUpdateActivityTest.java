package com.renvozo.mtmfgj.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.StartApp;
import com.renvozo.mtmfgj.service.download.DownloadService;
import com.renvozo.mtmfgj.service.download.DownloadSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(null);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private void hold(String hostAndPath, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + hostAndPath).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertTrue(c.getResponseCode() < 300);
        c.disconnect();
    }

    /** Waits for the check's background thread and runs what it posted to the screen. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.no_update))
                    || dialog instanceof CommonAlertDialog) {
                return;
            }
        }
    }

    @Test
    public void openingTheScreenChecksAndSaysThereIsNoNewerVersion() throws Exception {
        hold("api.example/update/check", "{\"version_code\":\"0\",\"title\":\"\",\"content\":\"\",\"url\":\"\"}");

        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        settle();

        assertEquals(activity.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
        List<String> received = server.received();
        boolean asked = false;
        for (String line : received) {
            asked |= line.contains("/update/check");
        }
        assertTrue(asked);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedInADialog() throws Exception {
        hold("api.example/update/check", "{\"version_code\":\"999999\",\"title\":\"New\","
                + "\"content\":\"Better\",\"url\":\"https://dl.example/app.apk\"}");

        Robolectric.buildActivity(CheckUpdateActivity.class).setup();
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonAlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals("New", ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(!ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.no_update)));
    }

    @Test
    public void anUpdateDownloadedOnTheFirstCheckIsOfferedForInstallOnTheSecond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        hold("api.example/update/check", "{\"version_code\":\"999999\",\"title\":\"New\","
                + "\"content\":\"Better\",\"url\":\"https://dl.example/makeup.apk\"}");
        hold("dl.example/makeup.apk", "the new version");
        Robolectric.buildActivity(CheckUpdateActivity.class).setup();
        settle();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_positive).performClick();
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        for (int i = 0; i < 100 && DownloadSettings.getApkPath().isEmpty(); i++) {
            Thread.sleep(50);
        }

        Robolectric.buildActivity(CheckUpdateActivity.class).setup();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == offer; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        assertEquals(app.getString(R.string.home_background_update_tip),
                ((TextView) install.findViewById(R.id.message)).getText().toString());
        assertTrue(new File(DownloadSettings.getApkPath()).exists());
    }
}
