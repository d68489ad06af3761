package com.renvozo.grace.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    private StandInServer server;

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
}
