package com.renvozo.business.ads.core.agent.manager;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad loads under way, one per ad position: a new load of a position replaces (cancels) the
 * old one.
 */
public class AgentManager {

    private static final Map<String, SyncLoadSession> SESSIONS = new HashMap<>();

    /**
     * Starts loading the position's ad in the background.
     */
    public static void load(String adPositionId, SyncLoadSession session) {
        synchronized (SESSIONS) {
            SyncLoadSession old = SESSIONS.put(adPositionId, session);
            if (old != null) {
                old.cancel();
            }
        }
        AsyncExecutor.execute(adPositionId, session);
    }

    public static void cancelAd(String adPositionId) {
        synchronized (SESSIONS) {
            SyncLoadSession session = SESSIONS.remove(adPositionId);
            if (session != null) {
                session.cancel();
            }
        }
    }

    /**
     * Cancels every load.
     */
    public static void reset() {
        synchronized (SESSIONS) {
            for (SyncLoadSession session : SESSIONS.values()) {
                session.cancel();
            }
            SESSIONS.clear();
        }
    }

    public static void clear() {
        reset();
    }
}
