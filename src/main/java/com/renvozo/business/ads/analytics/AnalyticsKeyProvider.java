package com.renvozo.business.ads.analytics;

import android.content.Context;

import com.renvozo.business.ads.core.AdContext;

/**
 * Where the analytics upload gets what it encrypts with.
 */
public class AnalyticsKeyProvider {

    public static Context getContext() {
        return AdContext.getApplicationContext();
    }
}
