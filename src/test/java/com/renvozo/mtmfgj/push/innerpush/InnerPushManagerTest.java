package com.renvozo.mtmfgj.push.innerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.schemetransfer.SchemeTransferActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InnerPushManagerTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(null);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        InnerPushManager.clearData();
        RecommendUtil.hasCheckPush = false;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private static class Recorder implements InnerPushManager.InnerPushCallback {
        final CountDownLatch done = new CountDownLatch(1);
        boolean failed;
        InnerPushBean bean;

        public void onRequestFailed() {
            failed = true;
        }

        public void onPushStart() {
        }

        public void onRequestFinished() {
            done.countDown();
        }

        public void onReceiveText(String jsonTxt) {
        }

        public void onReceiveJson(JSONObject jsonObject) {
        }

        public void onPushReceived(InnerPushBean received) {
            bean = received;
        }

        public void onPushShown(InnerPushBean shown) {
        }

        public void onPushClicked(InnerPushBean clicked) {
        }
    }

    private void serverHolds(String json) throws Exception {
        // What the server holds is sent to it before, as the push server's data.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(LocalServerInterceptor.mapUrl("https://api.example/innerpush/messages"))
                .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json))
                .build();
        new okhttp3.OkHttpClient().newCall(request).execute().close();
    }

    @Test
    public void messagesFromTheServerAreParsedKeptAndMarkTheCheck() throws Exception {
        serverHolds("{\"data\":[{\"id\":\"7\",\"type\":1,\"title\":\"New looks\",\"content\":\"Try them\","
                + "\"url\":\"meituskin://materialcenter\"},{\"id\":\"8\",\"type\":2,\"version_code\":\"99999\"}]}");
        Recorder recorder = new Recorder();

        InnerPushManager.requestPush(RuntimeEnvironment.getApplication(), recorder, false);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertFalse(recorder.failed);
        assertEquals(2, recorder.bean.messages.size());
        InnerPushMessage push = recorder.bean.first(InnerPushMessage.TYPE_PUSH);
        assertEquals("New looks", push.title);
        assertEquals("99999", recorder.bean.first(InnerPushMessage.TYPE_UPDATE).versionCode);
        assertTrue(RecommendUtil.hasCheckPush);

        InnerPushManager.release();
        assertEquals("7", InnerPushManager.getCurrent().messages.get(0).id);
        InnerPushManager.recordShown(RuntimeEnvironment.getApplication());
        assertTrue(InnerPushManager.wasShown(push));
    }

    @Test
    public void aServerWithoutMessagesIsAFailedRequest() throws Exception {
        Recorder recorder = new Recorder();

        InnerPushManager.requestPush(RuntimeEnvironment.getApplication(), recorder, false);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.failed);
        assertNull(recorder.bean);
        assertNull(InnerPushManager.getCurrent());
        assertFalse(RecommendUtil.hasCheckPush);
    }

    @Test
    public void anAppLinkConfirmedOnTheHomeOpensThroughTheTransferScreenAndTheHomeStays() {
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        InnerPushMessage message = new InnerPushMessage();
        message.type = InnerPushMessage.TYPE_PUSH;
        message.url = "meituskin://materialcenter";

        InnerPushDialog.open(home, message);

        assertFalse(home.isFinishing());
        assertEquals(SchemeTransferActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
