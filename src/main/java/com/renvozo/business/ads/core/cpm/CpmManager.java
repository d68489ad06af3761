package com.renvozo.business.ads.core.cpm;

import java.util.HashMap;
import java.util.Map;

/**
 * The third-party ads loaded for the startup page, by ad position, until the page shows them.
 */
public class CpmManager {

    private static final CpmManager INSTANCE = new CpmManager();

    private final Map<String, CpmAgent> mAgents = new HashMap<>();

    public static CpmManager getInstance() {
        return INSTANCE;
    }

    public synchronized CpmAgent getCpmAgent(String adPositionId) {
        return adPositionId == null ? null : mAgents.get(adPositionId);
    }

    public synchronized void putCpmAgent(String adPositionId, CpmAgent agent) {
        if (adPositionId != null && agent != null) {
            mAgents.put(adPositionId, agent);
        }
    }

    public synchronized void removeCpmAgent(String adPositionId) {
        if (adPositionId != null) {
            mAgents.remove(adPositionId);
        }
    }
}
