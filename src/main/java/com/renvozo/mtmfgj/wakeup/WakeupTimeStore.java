/*
 * Stores the next wakeup alarm time as decimal milliseconds in a hidden file on external storage,
 * so the alarm can be re-armed after a reboot. Both methods act only when WRITE_EXTERNAL_STORAGE
 * is granted and the SD card is available; otherwise saving does nothing and loading returns 0.
 */
package com.renvozo.mtmfgj.wakeup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.file.StorageUtil;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.mtmfgj.app.MakeupApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WakeupTimeStore {

    private static final String alarmFilePath = StorageUtil.getExternalStorageDir() + File.separator
            + ".mzxj" + File.separator + "wakeup.alarm";

    /**
     * Reads the whole file in one read sized by available(), decodes it as UTF-8 and parses it as
     * a long. Any read or parse failure gives 0, which callers treat as no saved alarm.
     */
    public static long loadAlarmTime() {

        boolean canRW = ContextCompat.checkSelfPermission(MakeupApplication.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && SdCardPaths.isSdCardAvailable();

        String json = null;
        if (canRW) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(alarmFilePath);
                byte[] buf = new byte[fis.available()];
                fis.read(buf);
                json = new String(buf, "Utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        long time = 0;
        if (json != null) {
            try {
                time = Long.valueOf(json);
            } catch (Exception ignored) {
            }
        }
        return time;
    }

    /**
     * Writes, for example, 12345 as the five ASCII bytes "12345", replacing the previous content;
     * it returns without writing if the file cannot be created.
     */
    public static void saveAlarmTime(long alarmTime) {
        
        boolean canRW = ContextCompat.checkSelfPermission(MakeupApplication.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && SdCardPaths.isSdCardAvailable();
        
        if (canRW) {
            File alarmFile = FileUtil2.createFile(alarmFilePath);
            if (alarmFile == null) {
                return;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(alarmFile);
                byte[] buf = String.valueOf(alarmTime).getBytes();
                fos.write(buf);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
