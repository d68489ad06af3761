/*
 * Collects per-key timing samples across app sessions and reports their averages once, as one
 * statistics event. init must run first with a non-null context: it resets saved progress when the
 * app version changes, then either deletes the data file if the report was already sent or
 * restores the saved map and sample count. Samples accumulate until ten output calls are stored,
 * the next recordOutputFps call sends the averages and marks the work finished, and saveData
 * persists map and count between sessions.
 */
package com.renvozo.library.camera.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.camera.statistics.storage.ObjectFileUtil;
import com.renvozo.library.camera.statistics.storage.SettingPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class TimeConsumingStats {
    private final StatisticsReporter statistics;
    private final Map<String, String> pendingParams = new HashMap<>();
    /**
     * Samples per key, restored from and saved to the data file; init creates it only while the
     * report is unsent.
     */
    private HashMap<String, FpsSampler.AnalysisEntity> analysisEntities;
    /**
     * Counts recordOutputFps calls that stored samples and is persisted as the report count; the
     * report is sent once it reaches 10.
     */
    private int outputFrameCount = 0;
    private boolean reported = false;
    private Context context;
    private AnalysisCallback listener;

    public TimeConsumingStats(StatisticsReporter statistics) {
        this.statistics = statistics;
    }

    private void checkAppVersion() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String versionCode = String.valueOf(packageInfo.versionCode);
            if (!TextUtils.isEmpty(versionCode)) {
                String preCode = SettingPrefs.getAppVersion(context);
                // A changed version code restarts collection, with the count back at 0 and
                // finished cleared, so each new version reports once.
                if (!preCode.equals(versionCode)) {
                    SettingPrefs.setAppVersion(context, versionCode);
                    SettingPrefs.setReportCount(context, 0);
                    SettingPrefs.setFinished(context, false);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void saveData() {
        // Nothing is written before the first stored output call, so a session without samples
        // leaves the saved count and file untouched.
        if (outputFrameCount != 0) {
            SettingPrefs.setReportCount(context, outputFrameCount);
            ObjectFileUtil.saveObject(analysisEntities, context.getFilesDir().getPath().toString()
                    + "CameraSdk_TimeConsuming_Data");
        }
    }

    /**
     * Adds the given time as one sample under the input key; the map argument is not read.
     */
    public void recordInputFps(long time, Map<String, FpsSampler.AnalysisEntity> inputOutputEntityMap) {
        if (!reported) {
            FpsSampler.AnalysisEntity inputEntity = analysisEntities.get("InPut_FPS");
            if (null == inputEntity) {
                inputEntity = new FpsSampler.AnalysisEntity();
            }
            inputEntity.refreshTime(time);
            analysisEntities.put("InPut_FPS", inputEntity);
        }
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context;
            checkAppVersion();
            // Once the report is sent the saved samples are no longer needed, so the data file is
            // removed and no map is created.
            reported = SettingPrefs.isFinished(this.context);
            if (reported) {
                File dataFile = new File(this.context.getFilesDir().getPath().toString()
                        + "CameraSdk_TimeConsuming_Data");
                if (dataFile.exists()) {
                    dataFile.delete();
                }
            } else {
                //恢复数据
                analysisEntities = (HashMap<String, FpsSampler.AnalysisEntity>) ObjectFileUtil
                        .loadObject(this.context.getFilesDir().getPath().toString()
                                + "CameraSdk_TimeConsuming_Data");
                // A null load result starts from an empty map and resets the stored count to 0,
                // keeping count and map in step.
                if (analysisEntities == null) {
                    analysisEntities = new HashMap<>();
                    outputFrameCount = 0;
                    SettingPrefs.setReportCount(this.context, outputFrameCount);
                } else {
                    outputFrameCount = SettingPrefs.getReportCount(this.context);
                }
            }
        }
    }

    public void setListener(AnalysisCallback listener) {
        this.listener = listener;
    }

    public void recordOutputFps(long time, Map<String, FpsSampler.AnalysisEntity> inputOutputEntityMap) {
        if (inputOutputEntityMap != null) {
            if (inputOutputEntityMap.size() != 0 && !reported) {
                // Threshold reached: for example, a stored entry with sum 100 over count 4 is
                // reported as 25, and the finished flag is persisted so later sessions skip
                // collection.
                if (outputFrameCount >= 10) {
                    SettingPrefs.setFinished(context, true);
                    reported = true;

                    for (Map.Entry<String, FpsSampler.AnalysisEntity> entry : analysisEntities.entrySet()) {
                        FpsSampler.AnalysisEntity entity = entry.getValue();
                        pendingParams.put(entry.getKey(),
                                String.valueOf(entity.getSumTimeConsuming() / entity.getCount()));
                    }
                    statistics.recordEventParams("Event_CameraSdk_TimeCosuming", pendingParams);

                } else {
                    for (Map.Entry<String, FpsSampler.AnalysisEntity> entry : inputOutputEntityMap.entrySet()) {
                        String key = entry.getKey();
                        FpsSampler.AnalysisEntity value = entry.getValue();
                        // Entries with a zero count are skipped, which also avoids dividing by
                        // zero; others add their own average, so sum 30 over count 3 adds one
                        // sample of 10.
                        if (value.getCount() != 0) {
                            FpsSampler.AnalysisEntity analysisEntity = analysisEntities.get(key);
                            if (null == analysisEntity) {
                                analysisEntity = new FpsSampler.AnalysisEntity();
                            }
                            analysisEntity.refreshTime(value.getSumTimeConsuming() / value.getCount());
                            analysisEntities.put(key, analysisEntity);
                        }
                    }
                    // Each storing call also adds the caller's time as one sample under the output
                    // key, then moves the count toward the threshold.
                    FpsSampler.AnalysisEntity analysisEntity = analysisEntities.get("OutPut_FPS");
                    if (null == analysisEntity) {
                        analysisEntity = new FpsSampler.AnalysisEntity();
                    }
                    analysisEntity.refreshTime(time);
                    analysisEntities.put("OutPut_FPS", analysisEntity);
                    outputFrameCount++;
                }

                if (listener != null) {
                    listener.onAnalysis(inputOutputEntityMap);
                }
            } else {
                if (listener != null) {
                    listener.onAnalysis(inputOutputEntityMap);
                }
            }

        }
    }

    public interface AnalysisCallback {
        void onAnalysis(Map<String, FpsSampler.AnalysisEntity> entityMap);
    }


}
