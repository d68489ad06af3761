package com.renvozo.grace.http.server;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import org.junit.rules.ExternalResource;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Runs the stand-in server over the data it holds (stubs/server-data) for each test, with the app's
 * server setting pointed at it.
 */
public class ServerDataRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(new File("stubs/server-data"));
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    /** What the server got, as StandInServer.received() gives it. */
    public List<String> received() {
        return server.received();
    }

    /** Whether a request for that host and path reached the server. */
    public boolean received(String hostAndPath) {
        return server.received().toString().contains(hostAndPath);
    }

    /** Gives the server the body it answers for hostAndPath ("api.beautyapp.example/...") from now on. */
    public void put(String hostAndPath, String body) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/" + hostAndPath).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        OutputStream out = put.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        assertEquals(200, put.getResponseCode());
    }
}
