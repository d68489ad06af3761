package com.renvozo.mtmfgj.push.outerpush;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupcore.config.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * System push on the app's side: keeps the type of the last push opened and tells the push server
 * when the user acted on a push of some type.
 */
public class OuterPushManager {

    private static final String TABLE = "outer_push";
    private static final String KEY_LAST_TYPE = "last_type";
    private static final String URL = "https://api.example/push/action";
    private static final String URL_TEST = "https://pre-api.example/push/action";

    private static final OuterPushManager INSTANCE = new OuterPushManager();

    public static OuterPushManager getInstance() {
        return INSTANCE;
    }

    public void recordType(int type) {
        PrefsUtils.putInt(TABLE, KEY_LAST_TYPE, type);
    }

    public int getLastType() {
        return PrefsUtils.getInt(TABLE, KEY_LAST_TYPE, -1);
    }

    /**
     * Reports, in the background, that the user acted on a push of this type.
     */
    public void push(int type) {
        HttpRequest request = new HttpRequest();
        request.setUrl(AppConfig.isForTester() ? URL_TEST : URL);
        request.addFormParam("type", type);
        request.addFormParam("token", OuterPushCache.getToken(BaseApplication.getApplication()));
        GraceHttpClient.getInstance().enqueueDefault(request, new HttpCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
            }

            @Override
            public void onResponse(int responseCode, Map<String, List<String>> responseHeader, String responseBody) {
            }
        });
    }

    public static void clearAll() {
        PrefsUtils.clear(BaseApplication.getApplication(), TABLE);
    }
}
