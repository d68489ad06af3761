package com.renvozo.mtmfgj;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
