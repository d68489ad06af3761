package com.renvozo.library.abtesting.broadcast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.abtesting.crypto.AesCipher;
import com.renvozo.library.abtesting.crypto.ByteArrayUtils;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ABTestingNetworkBroadcastReceiverTest {

    private StandInServer server;
    private String serverUrl;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(null);
        serverUrl = server.start(0);
        System.setProperty("makeup.server", serverUrl);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("makeup.server");
    }

    /** The server holds the codes, encrypted with the app's AB key, as the AB service sends them. */
    private void serverHoldsCodes(String json) throws Exception {
        byte[] key = ByteArrayUtils.hexStringToBytes(ContentDispatcher.getInstance().getAesKey());
        byte[] data = AesCipher.encrypt(json.getBytes("UTF-8"), key);
        byte[] body = ByteArrayUtils.concatBytes(ByteArrayUtils.intToBytes(6 + data.length, true),
                new byte[]{0, 1}, data);
        new OkHttpClient().newCall(new Request.Builder().url(serverUrl + "/ab_allot")
                .header("Host", "ab.stats.example")
                .put(RequestBody.create(null, body)).build()).execute().close();
    }

    @Test
    public void networkComingBackFetchesTheCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serverHoldsCodes("{\"ab_codes\":[{\"ab_code\":42,\"hit_count\":0}],\"session\":0}");

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        for (int i = 0; i < 250 && !ABTestingManager.getABTestingCode(app).contains("\"code\":42"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(ABTestingManager.getABTestingCode(app), ABTestingManager.getABTestingCode(app).contains("\"code\":42"));
        assertTrue(server.received().toString(), server.received().toString().contains("POST ab.stats.example/ab_allot"));
    }
}
