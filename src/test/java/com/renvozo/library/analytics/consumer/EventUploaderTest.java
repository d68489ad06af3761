package com.renvozo.library.analytics.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stored events go to the collector host (here the stand-in server) and leave the store once the
 * collector has taken them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(null);
        System.setProperty("makeup.server", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("makeup.server");
    }

    private static long count(Application app, String eventId) {
        android.database.Cursor c = EventStoreManager.queryEvents(app, null, "event_id=?", new String[]{eventId}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void uploadsStoredEventsAndDropsThemOnceTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The collector's answer for a batch it keeps, sent to the stand-in beforehand.
        NetworkFactory.getOkHttpClient().newCall(new Request.Builder()
                .url("https://upload.stats.example/plain")
                .put(RequestBody.create(MediaType.parse("text/plain"), "T"))
                .build()).execute().close();

        EventStoreManager.insertEvent(app, new EventInfo.Builder()
                .setEventId("upload_me").setEventType(1).setEventSource(1)
                .setTime(System.currentTimeMillis() - 1000).build());
        assertEquals(1, count(app, "upload_me"));

        EventUploader uploader = new EventUploader(null);
        uploader.onTrigger(101);
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // a job, so that the worker's queue goes idle afterwards
            }
        });

        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && count(app, "upload_me") > 0) {
            Thread.sleep(50);
        }
        assertEquals(0, count(app, "upload_me"));
        boolean posted = false;
        for (String request : server.received()) {
            posted |= request.startsWith("POST upload.stats.example/plain");
        }
        assertTrue(posted);
    }
}
