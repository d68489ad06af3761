package com.renvozo.business.ads.core.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.agent.setting.AdPositionSwitch;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspAgent;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Refreshing an ad layout loads its position from the ad server and renders what comes: the
 * app's own ad is built from its elements; no answer leaves the layout without ad; a closed
 * position is not even asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncLoadRenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("server");
        server = new StandInServer(data);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
        AdPositionSwitch.setSettings(null);
    }

    private static void openPosition(String id) {
        SettingsBean settings = new SettingsBean();
        SettingsBean.AdSettingsBean position = new SettingsBean.AdSettingsBean();
        position.positionid = id;
        settings.ad_settings = Collections.singletonList(position);
        AdPositionSwitch.setSettings(settings);
    }

    private VideoBaseLayout layoutFor(String positionId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBaseLayout layout = new VideoBaseLayout(activity);
        activity.setContentView(layout);
        List<DspRequest> requests = new ArrayList<>();
        requests.add(new AdRequest2.Builder().setAdPositionId(positionId).setPageId(positionId).build());
        layout.setDspAgent(new DspAgent(requests));
        return layout;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static MtbProgress progressBar(View view) {
        if (view instanceof MtbProgress) {
            return (MtbProgress) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MtbProgress found = progressBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ad requests the server got (the app's start asks other hosts too). */
    private static int adRequests(StandInServer server) {
        int count = 0;
        for (String request : server.received()) {
            count += request.contains("adhost.example/ad/sync_load") ? 1 : 0;
        }
        return count;
    }

    private static void await(int requests, StandInServer server) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (adRequests(server) >= requests) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
    }

    @Test
    public void ownAdFromTheServerIsRendered() throws Exception {
        File answer = new File(data, "adhost.example/ad/sync_load");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"ad_data\":{\"ad_id\":\"7\",\"idea_id\":\"9\",\"render_info\":{\"elements\":"
                + "[{\"element_type\":3,\"text\":\"Spring sale\",\"position\":\"0,0,200,40\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        openPosition("3");
        VideoBaseLayout layout = layoutFor("3");

        layout.refresh(0);
        await(1, server);

        List<String> shown = new ArrayList<>();
        texts(layout, shown);
        assertTrue(shown.toString(), shown.contains("Spring sale"));
        assertTrue(layout.isAdAvailable());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void downloadButtonWithoutVersionCodeDownloadsItsApp() throws Exception {
        File answer = new File(data, "adhost.example/ad/sync_load");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"ad_data\":{\"ad_id\":\"7\",\"idea_id\":\"9\",\"render_info\":{\"elements\":"
                + "[{\"element_type\":6,\"position\":\"0,0,200,40\",\"link_instructions\":"
                + "\"mtec://download?download_url=https%3A%2F%2Fapps.example%2Fa.apk&package_name=com.example.a\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPosition("3");
        VideoBaseLayout layout = layoutFor("3");
        layout.refresh(0);
        await(1, server);

        progressBar(layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> urls = new ArrayList<>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            urls.add(service.getStringExtra("extra_url"));
        }
        assertTrue(urls.toString(), urls.contains("https://apps.example/a.apk"));
    }

    @Test
    public void discardedDownloadButtonsStopListening() throws Exception {
        String link = "\"link_instructions\":\"mtec://download?download_url=https%3A%2F%2Fapps.example%2Fb.apk"
                + "&package_name=com.example.b&version_code=2\"";
        File answer = new File(data, "adhost.example/ad/sync_load");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"ad_data\":{\"ad_id\":\"7\",\"idea_id\":\"9\",\"render_info\":{\"elements\":"
                + "[{\"element_type\":6,\"position\":\"0,0,200,40\"," + link + "},"
                + "{\"element_type\":6,\"download_type\":2,\"position\":\"0,50,200,40\"," + link + "}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        openPosition("3");
        VideoBaseLayout layout = layoutFor("3");
        layout.refresh(0);
        await(1, server);
        String key = "https://apps.example/b.apkcom.example.b23";
        assertTrue(AdContext.receivers.containsKey(key));
        assertTrue(AdContext.downloadReceivers.containsKey(key));

        ((ViewGroup) layout.getParent()).removeView(layout);

        assertFalse(AdContext.receivers.containsKey(key));
        assertFalse(AdContext.downloadReceivers.containsKey(key));
    }

    @Test
    public void noAnswerLeavesTheLayoutWithoutAd() throws Exception {
        openPosition("3");
        VideoBaseLayout layout = layoutFor("3");

        layout.refresh(0);
        await(1, server);

        assertEquals(1, adRequests(server));
        assertFalse(layout.isAdAvailable());
    }

    @Test
    public void closedPositionIsNotAskedFor() throws Exception {
        openPosition("3");
        VideoBaseLayout layout = layoutFor("4");

        layout.refresh(0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, adRequests(server));
        assertFalse(layout.isAdAvailable());
    }
}
