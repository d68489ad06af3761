/*
 * Collects per-frame timing from the camera and sends two one-time analytics events: an average
 * after 60 recorded frames and a low-value report with device details after 30. Callers enable
 * collection with setRunning(true) and then call recordFrame once per frame. Both done flags are
 * loaded from preferences when the singleton is built and written back after each report, so each
 * event is sent at most once while those preferences remain.
 */
package com.renvozo.makeupcamera.statistics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.statistics.FpsSampler;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupcamera.util.DeviceCpuInfo;
import com.renvozo.makeupcamera.util.GpuInfo;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupfacedetector.FaceDetectors;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 相机帧率统计
 */
public class CameraFpsStatistics {
    private static final String TAG = "Debug_" + CameraFpsStatistics.class.getSimpleName();

    /**
     * The holder class is loaded only when getInstance first runs, so the instance and its
     * preference reads are created lazily and only once.
     */
    private static final class SingletonHolder {
        private static final CameraFpsStatistics INSTANCE = new CameraFpsStatistics();
    }

    public static CameraFpsStatistics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Preference file name and the two keys that keep the done flags across app restarts.
     */
    private static final String PRE_FPS_KEY = "CAMERA_FPS_ANALYTICS";
    private static final String KEY_IS_COMPLETE = "KEY_ANALYTICS_COMPLETE";
    private static final String KEY_LOWER_FPS_IS_COMPLETE = "KEY_LOWER_FPS_ANALYTICS_COMPLETE";

    /**
     * Running sum of the spend values passed to recordFrame, and how many frames have been added
     * to it.
     */
    private long frameTimeSum;
    private int frameCount;

    private boolean running;
    private boolean avgFpsAnalyticsDone;
    private boolean lowerFpsAnalyticsDone;

    /**
     * @param spend     单帧耗时
     * @param entityMap 采样数据
     */
    public void recordFrame(long spend, final Map<String, FpsSampler.AnalysisEntity> entityMap) {
        // Once both reports are done, every later frame returns here without touching the
        // counters.
        boolean allAnalyticsDone = isAllAnalyticsDone();
        if (!running || allAnalyticsDone) {
            return;
        }

        // Both reports compute the mean of these two counters, so they must be updated before
        // either report runs.
        frameCount++;
        frameTimeSum += spend;

        //统计平均fps
        reportAvgFps();

        //统计低fps
        reportLowerFps(entityMap);
    }

    private void reportLowerFps(final Map<String, FpsSampler.AnalysisEntity> entityMap) {
        // Needs at least 30 frames. The average report runs first and sets both counters to zero
        // at frame 60, so this check also skips that frame.
        if (lowerFpsAnalyticsDone || frameCount < 30) {
            return;
        }

        // Float division followed by truncation: a sum of 449 over 30 frames gives 14.97, which
        // becomes 14, so the report goes ahead.
        final long fps = (long) (1f * frameTimeSum / frameCount);
        if (fps >= 15) {
            return;
        }

        Debug.log(TAG, "analyticsLowerFps...fps=" + fps);
        // Gathering GPU and /proc/cpuinfo data runs on a background task. Any exception is caught
        // and logged, so a failure never reaches the frame caller.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>(8);
                    if (entityMap != null) {
                        Set<Map.Entry<String, FpsSampler.AnalysisEntity>> entries = entityMap.entrySet();
                        for (Map.Entry<String, FpsSampler.AnalysisEntity> entry : entries) {
                            String key = entry.getKey();
                            FpsSampler.AnalysisEntity value = entry.getValue();
                            // This local frameCount hides the field and holds the sample count of
                            // the current entry.
                            float frameCount = value.getCount();
                            // Entries with no samples are left out to avoid dividing by zero. For
                            // example, a sum of 250 over 10 samples is stored as "25".
                            if (frameCount != 0) {
                                int avgSpend = (int) (value.getSumTimeConsuming() / frameCount);
                                map.put(key, String.valueOf(avgSpend));
                            }
                        }
                    }

                    //analytics others
                    map.put("density_dpi", String.valueOf(DensityUtil.getDensityDpi()));
                    map.put("screen_size", DensityUtil.getScreenWidth() + "*" + DensityUtil.getScreenHeight());
                    map.put("os_version", DensityUtil.getOsVersion());
                    map.put("gl_version", GpuInfo.getGlVersion(BaseApplication.getApplication()));
                    map.put("gpu_product", GpuInfo.getGpuProduct());
                    map.put("gpu_speed", GpuInfo.getGpuSpeed());

                    // readCpuInfo always returns two elements: index 0 holds the Features text and
                    // index 1 the Hardware text.
                    String[] cpuInfo = DeviceCpuInfo.readCpuInfo();
                    map.put("cpu_feature", cpuInfo[0]);
                    map.put("cpu_product", cpuInfo[1]);
                    EventTracker.logEvent("camera_fps_lower", map);
                } catch (Exception e) {
                    Debug.logThrowable(e);
                }
            }
        });

        // The flag is set as soon as the task is queued, not when it finishes, so a failure inside
        // the task does not cause the report to be sent again.
        lowerFpsAnalyticsDone = true;
        markLowerFpsAnalyticsDone();
    }

    private void reportAvgFps() {
        // After this report both counters restart from zero, so a later low-value check works only
        // with frames recorded after it.
        if (avgFpsAnalyticsDone || frameCount < 60) {
            return;
        }
        final long fps = (long) (1f * frameTimeSum / frameCount);
        Debug.log(TAG, "analyticsAvgFps...fps=" + fps);
        Map<String, String> map = new HashMap<>(2);
        map.put("avg_fps", String.valueOf(fps));
        String detectorSimpleName = FaceDetectors.getImageDetector().toString();
        map.put("detect_mode", detectorSimpleName);
        EventTracker.logEvent("camera_fps_avg", map);
        avgFpsAnalyticsDone = true;
        markAvgFpsAnalyticsDone();
        frameCount = 0;
        frameTimeSum = 0;
    }

    /**
     * The private constructor only loads the saved flags. If both are already true, recordFrame
     * does nothing from the very first frame.
     */
    private CameraFpsStatistics() {
        avgFpsAnalyticsDone = isAvgFpsAnalyticsDone();
        lowerFpsAnalyticsDone = isLowerFpsAnalyticsDone();
    }

    private static boolean isAvgFpsAnalyticsDone() {
        return PrefsUtils.getBoolean(PRE_FPS_KEY, KEY_IS_COMPLETE, false);
    }

    private void markAvgFpsAnalyticsDone() {
        PrefsUtils.putBoolean(PRE_FPS_KEY, KEY_IS_COMPLETE, true);
    }

    private static boolean isLowerFpsAnalyticsDone() {
        return PrefsUtils.getBoolean(PRE_FPS_KEY, KEY_LOWER_FPS_IS_COMPLETE, false);
    }

    private void markLowerFpsAnalyticsDone() {
        PrefsUtils.putBoolean(PRE_FPS_KEY, KEY_LOWER_FPS_IS_COMPLETE, true);
    }

    /**
     * 是否需要继续统计帧率
     *
     * @param need true，需要
     */
    public void setRunning(boolean need) {
        this.running = need;
    }

    public boolean isAllAnalyticsDone() {
        return avgFpsAnalyticsDone && lowerFpsAnalyticsDone;
    }
}
