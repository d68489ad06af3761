package com.renvozo.mtmfgj.setting.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.makeupcore.config.FeedbackSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSettingTest {

    private StandInServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("server-data").toFile();
        server = new StandInServer(data);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        FeedbackSettings.setPreEnvironment(false);
        FeedbackSettings.setTestEnvironment(false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private static class Events implements EnvironmentSetting.Callback {
        final List<String> seen = new ArrayList<>();

        public void onPrepare() {
            seen.add("prepare");
        }

        public void onError(String message) {
            seen.add("error");
        }

        public void onSwitched() {
            seen.add("switched");
        }
    }

    @Test
    public void aCommandSwitchesTheEnvironmentAndOtherTextIsRefused() {
        Events events = new Events();
        assertTrue(EnvironmentSetting.matches("release"));

        EnvironmentSetting.getInstance().handleCommand("ENV:pre", false, events);
        assertTrue(EnvironmentSetting.matches("pre"));
        assertTrue(EnvironmentSetting.getInstance().isPreEnvironmentVisible());

        EnvironmentSetting.getInstance().handleCommand("env:staging", false, events);
        EnvironmentSetting.getInstance().handleCommand("hello", false, events);
        EnvironmentSetting.getInstance().handleCommand("hello", true, events);
        assertEquals("[prepare, switched, error, error]", events.seen.toString());
        assertEquals("pre", EnvironmentSetting.current());
    }

    private String check(String key) throws Exception {
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        EnvironmentSetting.getInstance().checkSecretKey(key, true, new EnvironmentSetting.SettingChatListener() {
            public void onSuccess() {
                result[0] = "success";
                done.countDown();
            }

            public void onError(String errorMsg) {
                result[0] = "error";
                done.countDown();
            }

            public void onTimeout() {
                result[0] = "timeout";
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void aSecretKeyCountsOnlyWhenTheServerConfirmsIt() throws Exception {
        assertEquals("error", check("any"));

        File answer = new File(data, "api.example/environment/verify");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"valid\":true}".getBytes("UTF-8"));
        assertEquals("success", check("any"));
        assertFalse(server.received().isEmpty());
    }
}
