/*
 * Scans /proc/cpuinfo for the last lines containing "Features" and "Hardware" and returns the text
 * after the first colon of each, as a two-element array {features, hardware}. A value that is not
 * found stays an empty string, and so does every value if the file cannot be read. The text is not
 * trimmed.
 */
package com.renvozo.makeupcamera.util;

import android.support.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * cpu信息读取工具类
 */

public class DeviceCpuInfo {
    @WorkerThread
    public static String[] readCpuInfo() {
        BufferedReader rd = null;
        File file = new File("/proc/cpuinfo");
        String features = "";
        String cpu = "";
        if (file.exists() && file.canRead()) {
            try {
                rd = new BufferedReader(new FileReader(file));
                String line;
                while ((line = rd.readLine()) != null) {
                    if (line.contains("Features")) {
                        // A matching line with no colon throws ArrayIndexOutOfBoundsException. The
                        // catch below ends the scan and keeps whatever was found up to that point.
                        features = line.split(":")[1];
                    } else if (line.contains("Hardware")) {
                        cpu = line.split(":")[1];
                    }
                }
            } catch (Exception e) {
                //silence
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return new String[]{features, cpu};
    }
}
