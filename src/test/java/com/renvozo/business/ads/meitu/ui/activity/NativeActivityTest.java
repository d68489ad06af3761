package com.renvozo.business.ads.meitu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.activity.AdActivityTest;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.mtplayer.widget.MTVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The native ad page, opened the way an ad click opens it: it asks the ad server for the page's
 * ad; when the server has none it says so and drops its loading view; a held ad replaces the
 * loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {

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

    private static NativeActivity open() {
        return openPage().get();
    }

    private static ActivityController<NativeActivity> openPage() {
        Application app = RuntimeEnvironment.getApplication();
        SyncLoadParams params = new SyncLoadParams();
        params.setAdPositionId("5");
        NativeActivity.launch(app, "mtb://native?page_id=page-1", "page-1", "https://adhost.example/native", "Sale",
                new ReportInfoBean(), "meitu", params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NativeActivity.class, intent).setup();
    }

    @Test
    public void heldAdReplacesTheLoadingView() throws Exception {
        File answer = new File(data, "adhost.example/ad/sync_load");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"ad_data\":{\"ad_id\":\"7\",\"idea_id\":\"9\",\"render_info\":{\"elements\":"
                + "[{\"element_type\":3,\"text\":\"Spring sale\",\"position\":\"0,0,200,40\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));

        NativeActivity activity = open();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && !shown.contains("Spring sale"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }

        assertTrue(shown.toString(), shown.contains("Spring sale"));
        ViewGroup adLayout = activity.findViewById(AdResources.TagIds.ad_layout);
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            assertFalse(adLayout.getChildAt(i) instanceof RelativeLayout);
        }
    }

    /** Opens the page on a held ad and waits for the ad's layout, which plays its video. */
    private ActivityController<NativeActivity> openAdPage(VideoBaseLayout[] layout) throws Exception {
        File answer = new File(data, "adhost.example/ad/sync_load");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"ad_data\":{\"ad_id\":\"7\",\"idea_id\":\"9\",\"render_info\":{\"elements\":"
                + "[{\"element_type\":3,\"text\":\"Spring sale\",\"position\":\"0,0,200,40\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        ActivityController<NativeActivity> controller = openPage();
        ViewGroup adLayout = controller.get().findViewById(AdResources.TagIds.ad_layout);
        for (int i = 0; i < 200 && layout[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < adLayout.getChildCount(); j++) {
                if (adLayout.getChildAt(j) instanceof VideoBaseLayout) {
                    layout[0] = (VideoBaseLayout) adLayout.getChildAt(j);
                }
            }
        }
        return controller;
    }

    @Test
    public void leavingThePageDoesNotStartTheAdVideo() throws Exception {
        VideoBaseLayout[] layout = new VideoBaseLayout[1];
        ActivityController<NativeActivity> controller = openAdPage(layout);
        List<MTVideoView> started = AdActivityTest.givePlayer(layout[0]);

        controller.pause().stop();

        assertTrue(started.isEmpty());
    }

    @Test
    public void comingBackToThePagePlaysTheAdVideoThatLeavingPaused() throws Exception {
        VideoBaseLayout[] layout = new VideoBaseLayout[1];
        ActivityController<NativeActivity> controller = openAdPage(layout);
        List<MTVideoView> started = AdActivityTest.givePlayer(layout[0]);
        layout[0].startPlayer();
        // With a render view and a known video, the player prepares the video and plays it.
        MTVideoView video = started.get(0);
        video.setRender(controller.get(), MTVideoView.RENDER_SURFACEVIEW);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/ad.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        layout[0].startPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());

        controller.pause().stop();
        assertFalse(video.isPlaying());
        controller.restart().resume();

        assertTrue(video.isPlaying());
    }

    @Test
    public void nativePageWithoutAdSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NativeActivity activity = open();
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Sale"));

        String expected = app.getString(AdResources.string.mtb_request_fail);
        for (int i = 0; i < 200 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertTrue(server.received().toString(), server.received().toString().contains("adhost.example/ad/sync_load"));
    }

    @Test
    public void nativePageWithoutAdShowsTheFailView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NativeActivity activity = open();
        String expected = app.getString(AdResources.string.mtb_request_fail);
        for (int i = 0; i < 200 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());

        ViewGroup adLayout = activity.findViewById(AdResources.TagIds.ad_layout);
        int failViews = 0;
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            if (adLayout.getChildAt(i) instanceof RelativeLayout) {
                failViews++;
            }
        }
        assertEquals(1, failViews);
    }
}
