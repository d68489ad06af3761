/*
 * Holds one MTSkinResult per DetectorTaskType plus a ready flag set from package code. A second
 * put for the same key replaces the first, and a missing key returns null.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

import com.renvozo.core.skinmicro.MTSkinResult;

import java.util.HashMap;
import java.util.Map;

public class AnalysisResults {

    private Map<DetectorTaskType, MTSkinResult> results = new HashMap<>(8);
    private boolean ready;

    AnalysisResults() {
    }

    MTSkinResult getResult(DetectorTaskType key) {
        return results.get(key);
    }

    void putResult(DetectorTaskType key, MTSkinResult result) {
        results.put(key, result);
    }

    void setReady(boolean isReady) {
        ready = isReady;
    }

    public boolean isReady() {
        return ready;
    }
}
