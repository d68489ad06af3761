package com.renvozo.library.camera.statistics;

import android.os.SystemClock;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts frames and reports the frame rate once a second. Each sample may carry the time each
 * processing step took (milliseconds by step name); these are summed per step over the second and
 * handed to the listener with the rate, as AnalysisEntity values.
 */
public class FpsSampler {
    private static final long WINDOW_MS = 1000L;

    /** Sum and count of one step's times. */
    public static class AnalysisEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private long sumTimeConsuming;
        private int count;

        public void refreshTime(long time) {
            sumTimeConsuming += time;
            count++;
        }

        public long getSumTimeConsuming() {
            return sumTimeConsuming;
        }

        public int getCount() {
            return count;
        }
    }

    public interface AnalysisListener {
        void onAnalysis(long fps, Map<String, AnalysisEntity> results);
    }

    private final String tag;
    private final AnalysisListener listener;
    private boolean logEnabled;
    private boolean debugEnabled;
    private long windowStart = -1;
    private int frames;
    private long lastFps = -1;
    private Map<String, AnalysisEntity> entities = new HashMap<>();

    public FpsSampler(String tag, AnalysisListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Counts one frame with the step times it took (may be null). Returns the rate of the last
     * full second, or -1 before the first second is over.
     */
    public synchronized long sample(Map<String, Long> stepTimes) {
        long now = SystemClock.elapsedRealtime();
        if (windowStart < 0) {
            windowStart = now;
        }
        frames++;
        if (stepTimes != null) {
            for (Map.Entry<String, Long> entry : stepTimes.entrySet()) {
                if (entry.getValue() != null) {
                    entityFor(entry.getKey()).refreshTime(entry.getValue());
                }
            }
        }
        long elapsed = now - windowStart;
        if (elapsed >= WINDOW_MS) {
            lastFps = frames * 1000L / elapsed;
            Map<String, AnalysisEntity> results = entities;
            entities = new HashMap<>();
            frames = 0;
            windowStart = now;
            if (logEnabled) {
                Log.d(tag, "fps:" + lastFps);
            }
            if (listener != null) {
                listener.onAnalysis(lastFps, results);
            }
        }
        return lastFps;
    }

    /**
     * Adds step times gathered elsewhere (for instance by the output receivers) to the current
     * second, as many times as there were receivers.
     */
    public synchronized void report(int receivers, Map<String, AnalysisEntity> results) {
        if (results == null) {
            return;
        }
        for (Map.Entry<String, AnalysisEntity> entry : results.entrySet()) {
            AnalysisEntity value = entry.getValue();
            if (value != null && value.getCount() > 0) {
                AnalysisEntity target = entityFor(entry.getKey());
                for (int i = 0; i < Math.max(1, receivers); i++) {
                    target.refreshTime(value.getSumTimeConsuming() / value.getCount());
                }
            }
        }
    }

    public synchronized void reset() {
        windowStart = -1;
        frames = 0;
        lastFps = -1;
        entities = new HashMap<>();
    }

    private AnalysisEntity entityFor(String key) {
        AnalysisEntity entity = entities.get(key);
        if (entity == null) {
            entity = new AnalysisEntity();
            entities.put(key, entity);
        }
        return entity;
    }
}
