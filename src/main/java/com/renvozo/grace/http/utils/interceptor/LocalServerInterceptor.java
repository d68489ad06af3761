package com.renvozo.grace.http.utils.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests for the app's own servers (hosts under ".example") to the stand-in server on this
 * machine. The server's address is the setting "makeup.server" (a system property, for example
 * http://127.0.0.1:18089; DEFAULT_SERVER when unset), read for each request so a server started
 * later on another port is found; the original host goes along in the Host header (mapUrl puts it
 * in the path instead, for clients that are not OkHttp). Requests for other hosts pass unchanged.
 */
public class LocalServerInterceptor implements Interceptor {

    public static final String SETTING = "makeup.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18089";

    /**
     * The stand-in server's address from the setting, or DEFAULT_SERVER when it is not set.
     */
    public static String readSetting() {
        String value = System.getProperty(SETTING);
        return value == null || value.trim().isEmpty() ? DEFAULT_SERVER : value.trim();
    }

    public static boolean isOwnHost(String host) {
        return host != null && (host.equals("example") || host.endsWith(".example"));
    }

    /**
     * The URL as it goes to the stand-in server, for clients that can't send the Host header: the
     * original host becomes the first path segment ("https://api.example/a?b=1" becomes
     * "http://127.0.0.1:18089/api.example/a?b=1"). Other hosts, and URLs that don't parse, stay.
     */
    public static String mapUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        HttpUrl target = HttpUrl.parse(readSetting());
        if (parsed == null || target == null || !isOwnHost(parsed.host())) {
            return url;
        }
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
                .encodedPath("/" + parsed.host() + parsed.encodedPath())
                .build().toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl server = HttpUrl.parse(readSetting());
        if (server == null || !isOwnHost(url.host())) {
            return chain.proceed(request);
        }
        HttpUrl local = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(local).header("Host", url.host()).build());
    }
}
