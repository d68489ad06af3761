package com.renvozo.mtcpdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.mtcpdownload.db.ThreadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

    private StandInServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(null);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        dir = Files.createTempDirectory("downloads").toFile();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private static class Events implements DownloadStateListener {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile DownloadException error;

        public void onStart() {
            seen.add("start");
        }

        public void onTotalSize(long total) {
            seen.add("complete " + total);
            done.countDown();
        }

        public void onProgress(long finished, long total, int percent) {
        }

        public void onFinish(long total, boolean enoughSpace) {
            seen.add("connected " + total + " " + enoughSpace);
        }

        public void onInfoLoaded(DownloadException e) {
            error = e;
            seen.add("failed");
            done.countDown();
        }

        public void onPause() {
            seen.add("connecting");
        }

        public void onCancel() {
            seen.add("paused");
            done.countDown();
        }

        public void onError() {
            seen.add("cancelled");
            done.countDown();
        }
    }

    private DownloadRequest request(String url, String name) {
        return new DownloadRequest.DownloadRequestBuilder().setUrl(url).setTitle(name).setDir(dir)
                .setPackageName("com.example.game").setVersionCode(3).build();
    }

    @Test
    public void aFileHeldByTheServerIsDownloadedAndItsRecordMarkedComplete() throws Exception {
        byte[] apk = new byte[70000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        okhttp3.Request put = new okhttp3.Request.Builder()
                .url(LocalServerInterceptor.mapUrl("https://dl.app.example/games/game.apk"))
                .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/vnd.android.package-archive"), apk))
                .build();
        new okhttp3.OkHttpClient().newCall(put).execute().close();
        String url = "https://dl.app.example/games/game.apk";
        DownloadStore store = DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        Events events = new Events();

        store.start(RuntimeEnvironment.getApplication(), request(url, "game_3.apk"), url, events);

        assertTrue(events.done.await(20, TimeUnit.SECONDS));
        assertEquals("[start, connecting, connected 70000 true, complete 70000]", events.seen.toString());
        File file = new File(dir, "game_3.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(new File(dir, "game_3.apk.tmp").exists());
        List<ThreadInfo> records = store.getRecordDao().getThreadInfos(DownloadStore.buildTag(url), "com.example.game", 3);
        assertTrue(DownloadStore.isAllCompleted(records));
        assertFalse(store.isActive(url));
    }

    @Test
    public void aFileTheServerDoesNotHoldFailsWithTheHttpError() throws Exception {
        String url = "https://dl.app.example/games/missing.apk";
        DownloadStore store = DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        Events events = new Events();

        store.start(RuntimeEnvironment.getApplication(), request(url, "missing.apk"), url, events);

        assertTrue(events.done.await(20, TimeUnit.SECONDS));
        assertEquals("[start, connecting, failed]", events.seen.toString());
        assertEquals(DownloadException.CODE_HTTP, events.error.getCode());
        // Its size was never known: no partial download is kept.
        assertTrue(store.getRecordDao().getThreadInfos(DownloadStore.buildTag(url), "com.example.game", 3).isEmpty());
        assertFalse(new File(dir, "missing.apk").exists());
    }

    @Test
    public void aDownloadTheUserPausedStaysPausedWhenTheNetworkComesBack() throws Exception {
        // A server that takes the connection and never answers: the download is paused while connecting.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty(LocalServerInterceptor.SETTING,
                "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort());
        String url = "https://dl.app.example/games/paused.apk";
        DownloadStore store = DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        Events events = new Events();
        store.start(RuntimeEnvironment.getApplication(), request(url, "paused.apk"), url, events);
        for (int i = 0; i < 200 && !events.seen.contains("connecting"); i++) {
            Thread.sleep(50);
        }

        store.pause(url);
        assertTrue(events.done.await(20, TimeUnit.SECONDS));
        store.resumeAll();

        assertEquals("[start, connecting, paused]", events.seen.toString());
        assertFalse(store.isActive(url));
        silent.close();
    }
}
