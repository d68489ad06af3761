package com.renvozo.library.analytics;

/**
 * The app's listener of session starts and ends.
 */
public interface SessionListener {
    void onSessionStarted(String sessionId);

    void onSessionEnded(String sessionId);
}
