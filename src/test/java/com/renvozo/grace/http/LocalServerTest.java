package com.renvozo.grace.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.renvozo.grace.http.callback.progress.ProgressRequestBody;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    private StandInServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void ownHostsAreAnsweredByTheStandInWithWhatWasSentBefore() throws Exception {
        okhttp3.Request put = new okhttp3.Request.Builder()
                .url(LocalServerInterceptor.mapUrl("https://api.example/home/config"))
                .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"halloween\":true}"))
                .build();
        assertEquals(200, new okhttp3.OkHttpClient().newCall(put).execute().code());

        HttpRequest get = new HttpRequest();
        get.setUrl("https://api.example/home/config");
        get.addQueryParam("country", "FR");
        HttpResponse response = GraceHttpClient.getInstance().execute(get);

        assertEquals(200, response.getStatusCode());
        assertEquals("{\"halloween\":true}", response.getBodyString());
        List<String> received = server.received();
        // The app's start may ask other hosts of the stand-in meanwhile.
        assertTrue(received.toString(), received.contains("GET api.example/home/config"));
    }

    @Test
    public void unknownPathsAreNotFoundAndOtherHostsKeepTheirUrl() throws Exception {
        HttpRequest post = new HttpRequest();
        post.setUrl("https://api.example/suggest/submit");
        post.addFormParam("content", "a \"quote\"");
        HttpResponse answer = GraceHttpClient.getInstance().execute(post);
        assertEquals(200, answer.getStatusCode());
        assertEquals("{\"content\":\"a \\\"quote\\\"\"}", answer.getBodyString());

        HttpRequest get = new HttpRequest();
        get.setUrl("https://api.example/suggest/submit");
        assertEquals(404, GraceHttpClient.getInstance().execute(get).getStatusCode());

        assertEquals("https://www.android.com/x", LocalServerInterceptor.mapUrl("https://www.android.com/x"));
        String mapped = LocalServerInterceptor.mapUrl("https://api.example/home/config?b=1");
        assertEquals(server.url() + "/api.example/home/config?b=1", mapped);
        okhttp3.Response direct = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(mapped).build()).execute();
        assertEquals(404, direct.code());
        direct.close();
        assertEquals("GET api.example/home/config", server.received().get(server.received().size() - 1));
    }

    @Test
    public void aDownloadOverALongerFileLeavesOnlyTheDownloadedBytes() throws Exception {
        okhttp3.Request put = new okhttp3.Request.Builder()
                .url(LocalServerInterceptor.mapUrl("https://api.example/share/picture.jpg"))
                .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), "new picture"))
                .build();
        new okhttp3.OkHttpClient().newCall(put).execute().close();
        File saved = folder.newFile("picture.jpg");
        Files.write(saved.toPath(), "an older and longer picture".getBytes(StandardCharsets.UTF_8));

        HttpRequest get = new HttpRequest();
        get.setUrl("https://api.example/share/picture.jpg");
        final boolean[] finished = new boolean[1];
        GraceHttpClient.getInstance().enqueue(get, new FileDownloadCallback(saved.getAbsolutePath()) {
            @Override
            public void onStart(long fileRealLength, long httpContentLength) {
            }

            @Override
            public void onError(HttpRequest request, int code, Exception e) {
            }

            @Override
            public void onProgress(long fileRealLength, long httpContentLength, long writtenLength) {
            }

            @Override
            public void onFinish(long fileRealLength, long httpContentLength, long writtenLength) {
                finished[0] = true;
            }
        });

        assertTrue(finished[0]);
        assertEquals("new picture", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aBodyWrittenAgainGoesWholeToTheNewSinkWithItsOwnProgress() throws Exception {
        final List<Long> progress = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), "hello"),
                new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(long written, long max) {
                        progress.add(written);
                    }
                });
        body.writeTo(new okio.Buffer());
        okio.Buffer second = new okio.Buffer();
        body.writeTo(second);

        assertEquals("hello", second.readUtf8());
        assertEquals(5L, (long) progress.get(progress.size() - 1));
    }
}
