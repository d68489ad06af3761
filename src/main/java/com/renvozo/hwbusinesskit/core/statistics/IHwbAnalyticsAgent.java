package com.renvozo.hwbusinesskit.core.statistics;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The app's own statistics, given to the SDK through MTHWBusinessConfig; when set, ad events go
 * here instead of straight to Firebase.
 */
public interface IHwbAnalyticsAgent {

    void logFirebaseEvent(String name, Bundle bundle);

    void logMtAnalytcisEvent(String name, int type);

    void logMtAnalytcisEvent(String name, int type, HashMap<String, String> params);
}
