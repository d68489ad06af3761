package com.renvozo.mtmfgj.home.util;

import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;

import org.json.JSONObject;

/**
 * Loads home's config for the user's country from the server, in the background:
 * {"halloween":{"enabled":bool,"start":ms,"end":ms}}. A failed load keeps the last config.
 */
public class HomeConfigHelper {

    private static final String URL = "https://api.example/home/config";
    private static final String URL_TEST = "https://pre-api.example/home/config";

    public static void reload() {
        final HttpRequest request = new HttpRequest();
        request.setUrl(AppConfig.isForTester() ? URL_TEST : URL);
        request.addQueryParam("country", ChannelInfo.getCountryCode());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = GraceHttpClient.getInstance().execute(request);
                    String body = response.getStatusCode() == 200 ? response.getBodyString() : null;
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    apply(new JSONObject(body));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "HomeConfig").start();
    }

    static void apply(JSONObject config) {
        JSONObject halloween = config.optJSONObject("halloween");
        if (halloween == null) {
            HalloweenConfig.getInstance().update(false, 0, 0);
        } else {
            HalloweenConfig.getInstance().update(halloween.optBoolean("enabled", false),
                    halloween.optLong("start", 0), halloween.optLong("end", 0));
        }
    }
}
