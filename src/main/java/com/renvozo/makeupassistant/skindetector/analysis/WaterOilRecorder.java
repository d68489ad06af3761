/*
 * Gathers water/oil and voltage readings for each scanned area in one process-wide instance, and
 * stops accepting readings for an area once it has seen enough low-voltage ones. getVoltageValues
 * and getWaterOilValues give the stored readings back as index-aligned int arrays, and clear
 * resets everything for a new scan. In tester builds, saveRecordsToFile dumps every area's
 * readings to a text file.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

import android.os.Environment;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.seine.bean.WaterOli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 水油值记录器
 */
public class WaterOilRecorder {

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static WaterOilRecorder instance;
    /**
     * Readings for each scene in the order they arrived. Position i in the voltage array and in
     * the water/oil array is the same reading.
     */
    private HashMap<DetectingScene, List<WaterOli>> waterOilRecords;
    private HashMap<DetectingScene, Integer> recordCounts; // 各部位电压低于 1000 的记录次数
    private WaterOilRecorder() {
        waterOilRecords = new HashMap<>(3);
        recordCounts = new HashMap<>(3);
    }

    public static WaterOilRecorder getInstance() {
        if (null == instance) {
            instance = new WaterOilRecorder();
        }
        return instance;
    }

    /**
     * Only readings below 1000 raise the scene's count, and once it reaches 8 every further
     * reading for that scene is dropped, whatever its voltage. For example, 3 readings at 1200
     * followed by 8 at 900 are all stored, and the twelfth is not.
     */
    public void addRecord(DetectingScene scene, WaterOli record) {
        List<WaterOli> records = waterOilRecords.get(scene);
        if (null == records) {
            records = new ArrayList<>();
        }
        int count = BoxingUtil.intOrZero(recordCounts.get(scene));

        // 低电压记录达到 8 次后不再记录
        if (count < 8) {
            if (record.getVoltageValue() < 1000) {
                recordCounts.put(scene, ++count);
            }
            records.add(record);
            Debug.logDetail("SkinDetectorTag", scene.getName() + " ------Voltage:" + record.getVoltageValue() + " --WaterOil:" + record.getWaterOilValue());
        }
        // The put stores the newly created list the first time a scene is seen.
        waterOilRecords.put(scene, records);
    }

    /**
     * 根据扫描部位获取记录的电压值
     */
    int[] getVoltageValues(DetectingScene scene) {
        List<WaterOli> records = waterOilRecords.get(scene);
        if (null == records) {
            records = new ArrayList<>();
        }
        int[] vs = new int[records.size()];
        for (int i = 0, len = records.size(); i < len; i++) {
            WaterOli record = records.get(i);
            vs[i] = record.getVoltageValue();
        }

        return vs;
    }

    /**
     * 根据扫描部位获取记录的水油值
     */
    int[] getWaterOilValues(DetectingScene scene) {
        List<WaterOli> records = waterOilRecords.get(scene);
        if (null == records) {
            records = new ArrayList<>();
        }
        int[] wos = new int[records.size()];
        for (int i = 0, len = records.size(); i < len; i++) {
            WaterOli record = records.get(i);
            wos[i] = record.getWaterOilValue();
        }

        return wos;
    }

    public void clear() {
        waterOilRecords.clear();
        recordCounts.clear();
    }

    /**
     * 测试版本下记录电压和水油值，并保存成 txt path = Environment.getExternalStorageDirectory() + "/WaterOilTest.txt"
     */
    public void saveRecordsToFile() {
        // Nothing is written outside the tester configuration or when no scene has readings.
        if (!AppConfig.isForTester() || waterOilRecords.size() == 0) {
            return;
        }
        Set<Map.Entry<DetectingScene, List<WaterOli>>> entries = waterOilRecords.entrySet();
        StringBuilder textContent = new StringBuilder();
        // Each area produces a name line and then two comma-joined lines. For readings (water/oil
        // 30, voltage 900) and (40, 1200) the lines are "timeValues:30,40" and
        // "volValues:900,1200"; the timeValues line holds the water/oil values.
        for (Map.Entry<DetectingScene, List<WaterOli>> entry : entries) {
            textContent.append(entry.getKey().getName()).append("\n");
            List<WaterOli> records = entry.getValue();
            StringBuilder timeVal = new StringBuilder();
            StringBuilder voltageVal = new StringBuilder();
            for (WaterOli val : records) {
                timeVal.append(val.getWaterOilValue()).append(",");
                voltageVal.append(val.getVoltageValue()).append(",");
            }
            // Removes the trailing comma left by the loop.
            timeVal.deleteCharAt(timeVal.length() - 1);
            voltageVal.deleteCharAt(voltageVal.length() - 1);
            textContent.append("timeValues:").append(timeVal).append("\n");
            textContent.append("volValues:").append(voltageVal).append("\n");
        }
        Debug.log("SkinDetectorTag", "水油值结果:" + textContent.toString());
        String path = Environment.getExternalStorageDirectory() + "/WaterOilTest.txt";
        FileUtil2.writeStringToFile(textContent.toString(),path);
    }
}
