package com.renvozo.business.ads.utils;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.library.util.net.NetworkUtil;

public class NetworkUtils {

    /**
     * @return whether the app's context has a connected network
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(AdContext.getApplicationContext());
    }
}
