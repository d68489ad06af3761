/*
 * Contract for recording, moving and clearing a session's start and stop events.
 */
package com.renvozo.library.analytics.core.provider;

interface SessionStorage {

    void clearSessionStop(String sessionId);

    long storeSessionStart(long startTime, String sessionId);

    long storeSessionStop(long stopTime, String sessionId);

    void changeSessionStopTime(long id, long newTime, String sessionId);

}
