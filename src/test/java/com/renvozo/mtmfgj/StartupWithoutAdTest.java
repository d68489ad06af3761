package com.renvozo.mtmfgj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupsenior.BeautyMakeupActivity;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.startup.activity.MakeupSchemeStartupActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A start after the first one when the ad server has no startup ad: the start still reaches the home. */
@RunWith(RobolectricTestRunner.class)
public class StartupWithoutAdTest {

    @BeforeClass
    public static void startServerWithoutAd() throws Exception {
        StartApp.startServer();
        HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty(LocalServerInterceptor.SETTING)
                + "/adhost.example/ad/sync_load").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"error_code\":0,\"msg\":\"no ad\",\"act_type\":1}".getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void withoutAdTheStartGoesOnToTheHome() throws Exception {
        assertEquals(MakeupMainActivity.class, StartupAdTest.startAgain().getClass());
    }

    @Test
    public void aStoredPassKeyThatTheServerRefusesStillLetsTheStartReachTheHome() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feedback_settings", Context.MODE_PRIVATE).edit()
                .putString("secret_pass_key", "tester").commit();

        assertEquals(MakeupMainActivity.class, StartupAdTest.startAgain().getClass());
    }

    @Test
    public void aLinkFromAnotherAppWithAPictureOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("software_info", Context.MODE_PRIVATE).edit()
                .putInt("last_version_code", AppVersionUtil.getVersionCode()).commit();
        File picture = new File(app.getCacheDir(), "shared.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("makeups://open?path=" + picture.getAbsolutePath()))
                .setClass(app, MakeupSchemeStartupActivity.class);

        Activity startup = Robolectric.buildActivity(MakeupSchemeStartupActivity.class, link).setup().get();

        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(BeautyMakeupActivity.class.getName(), next.getComponent().getClassName());
    }
}
