/*
 * Counts selfie material clicks in memory and reports the totals as one analytics event. The
 * single shared instance holds three makeup counters and a per-part map. Each count method bumps
 * its counter and clears the flushed flag. flush sends everything, zeroes the counters and sets
 * the flag. A flush with no counting since the previous flush sends nothing, except the very first
 * flush, which sends even when all counts are zero.
 */
package com.renvozo.makeupselfie.camera.statistics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.HashMap;

public class MaterialClickCounter {
    /**
     * Created on the first getInstance call and reused by every later call, so counts build up
     * across callers until the next flush.
     */
    private static MaterialClickCounter instance;
    private int themeMakeupCount;
    private int arMakeupCount;
    private int customMakeupCount;
    private HashMap<SelfiePart, Integer> partCounts;
    private boolean flushed = false;

    private MaterialClickCounter() {
        partCounts = new HashMap<>(8);
    }

    public static MaterialClickCounter getInstance() {
        if (null == instance) {
            instance = new MaterialClickCounter();
        }
        return instance;
    }

    /**
     * A part's first use stores 1 and each later use adds one, so three calls for the same part
     * leave 3.
     */
    public void countPartUse(SelfiePart selfiePart) {
        if (partCounts.containsKey(selfiePart)) {
            int count = partCounts.get(selfiePart);
            partCounts.put(selfiePart, count + 1);
        } else {
            partCounts.put(selfiePart, 1);
        }
        flushed = false;
    }

    public void countThemeMakeup() {
        themeMakeupCount++;
        flushed = false;
    }

    public void countCustomMakeup() {
        customMakeupCount++;
        flushed = false;
    }

    public void countArMakeup() {
        arMakeupCount++;
        flushed = false;
    }

    public void flush() {
        if (!flushed) {
            HashMap<String, String> stringHashMap = new HashMap<>(8);
            stringHashMap.put("主题妆容", String.valueOf(themeMakeupCount));
            stringHashMap.put("造型", String.valueOf(arMakeupCount));
            stringHashMap.put("自定义妆容", String.valueOf(customMakeupCount));
            // A part that was never counted looks up null and reports 0 through intOrZero. Parts
            // whose position is UNKNOWN are left out of the event entirely.
            for (SelfiePart part : SelfiePart.values()) {
                int count = BoxingUtil.intOrZero(partCounts.get(part));
                if (part.getPartPosition() == PartPosition.UNKNOWN) {
                    continue;
                }
                stringHashMap.put(part.getStatisticsName(), String.valueOf(count));
            }

            EventTracker.logEvent("selfie_materal_clicknum", EventType.ACTION, stringHashMap);
            themeMakeupCount = 0;
            arMakeupCount = 0;
            customMakeupCount = 0;
            partCounts.clear();
            flushed = true;
        }
    }
}
