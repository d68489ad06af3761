package com.renvozo.library.analytics;

/**
 * The app's listener of session changes (id and state: 1 started, 2 ended).
 */
public interface ProviderInfo {
    void onSessionChanged(String sessionId, int state);
}
