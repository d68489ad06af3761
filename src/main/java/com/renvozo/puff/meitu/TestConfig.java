/*
 * Reads optional test settings from a properties file at the root of external storage. The file is
 * read afresh on each lookup, and a missing or unreadable file yields null.
 */
package com.renvozo.puff.meitu;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 测试接口用到的配置文件
 */
public class TestConfig {

    private static String readProperty(String name) {
        FileInputStream inputStream = null;
        String value = null;
        try {
            File file = testConfigFile();
            if (file != null) {
                inputStream = new FileInputStream(file);
                Properties properties = new Properties();
                properties.load(inputStream);
                value = properties.getProperty(name);
            }
        } catch (Throwable ignored) {
            // 配置文件读取失败时忽略
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignored.
                }
            }
        }

        return value;
    }

    public static boolean isLogEnabled() {
        String value = readProperty("enableLog");
        // Any non-empty value, even "false", turns logging on; a missing file or key returns
        // false.
        return !TextUtils.isEmpty(value);
    }

    private static File testConfigFile() {
        File sdRoot = Environment.getExternalStorageDirectory();
        File test = new File(sdRoot, "ConfigForTest_INFO.xml");
        // A missing file returns null, which readProperty treats as no value.
        if (!test.exists()) {
            return null;
        }

        return test;
    }
}
