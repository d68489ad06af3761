package com.renvozo.library.analytics;

/**
 * The app's listener of session starts and ends, told through local broadcasts.
 */
public interface SessionHandler {
    void onSessionStart(String sessionId);

    void onSessionEnd(String sessionId);
}
