package com.renvozo.business.ads.meitu.net.api;

import com.renvozo.business.ads.core.agent.ApiLoadCallback;
import com.renvozo.business.ads.core.bean.SettingsBean;

import java.util.Collections;

/**
 * Asks the ad server for the ad settings (which positions are open, the startup timing): a GET of
 * /ad/settings on the ad host; the answer is a SettingsBean. The callback runs on the main thread.
 */
public class SettingsApi {

    public static final String PATH = "/ad/settings";

    public static void request(ApiLoadCallback<SettingsBean> callback) {
        SyncLoadApi.get(PATH, Collections.<String, String>emptyMap(), SettingsBean.class, callback);
    }
}
