/*
 * Reads and writes the kit's business configuration as JSON: a bundled asset holds the default,
 * and a file under the app's files directory holds a saved copy. Each loader opens a stream and
 * either returns it raw or hands it to parse, which reads it into a string, closes it and maps it
 * to Business with Gson. IO and parse failures caught here are logged and yield null instead of an
 * exception. The Business-returning file loader and writeLocalConfig are both static synchronized,
 * so they lock on the class and a save cannot interleave with that read.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LocalConfigHelper {

    private static final String LOCAL_CONFIG_NAME = "hw-business-data";

    private static final String DEFAULT_LOCAL_CONFIG_NAME = "hw-business-config.json";

    private static String getLocalConfigFilePath(Context context) {
        // When getFilesDir returns null, the path falls back to one built by hand from the package
        // name under /data/data, with the same file name.
        if (context.getFilesDir() != null) {
            return context.getFilesDir() + File.separator + LOCAL_CONFIG_NAME;
        }
        return "/data/data/" + context.getApplicationInfo().packageName
                + "/files/" + LOCAL_CONFIG_NAME;
    }

    public static Business loadDefaultLocalConfig(Context context, Gson gson) {
        InputStream inputStream = null;
        AssetManager am = context.getAssets();
        if (am != null) {
            try {
                // If the asset cannot be opened, the IOException is logged and the stream stays
                // null, so parse returns null.
                inputStream = FileUtils.openAsset(am, DEFAULT_LOCAL_CONFIG_NAME);
            } catch (IOException e) {
                TestLog.log(e);
            }
        }

        return parse(gson, inputStream);
    }

    /**
     * Returns the raw asset stream or null; nothing here closes it, so the caller must.
     */
    public static InputStream loadDefaultLocalConfig(Context context) {
        InputStream inputStream = null;
        AssetManager am = context.getAssets();
        if (am != null) {
            try {
                inputStream = FileUtils.openAsset(am, DEFAULT_LOCAL_CONFIG_NAME);
            } catch (IOException e) {
                TestLog.log(e);
            }
        }
        return inputStream;
    }

    /**
     * load local config file and transfer it to {@link Business} Object
     *
     * @param context Context
     * @param gson    gson
     * @return {@link Business} Object
     */
    public static synchronized Business loadLocalConfig(Context context, Gson gson) {
        InputStream inputStream = null;
        try {
            // A failed open is logged and leaves the stream null, which makes parse return null.
            inputStream = FileUtils.openFile(getLocalConfigFilePath(context));
        } catch (IOException e) {
            TestLog.log(e);
        }
        return parse(gson, inputStream);
    }

    public static InputStream loadLocalConfig(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openFile(getLocalConfigFilePath(context));
        } catch (IOException e) {
            TestLog.log(e);
        }
        return inputStream;
    }

    public static Business parse(Gson gson, InputStream inputStream) {
        Business business = null;
        if (inputStream != null) {
            String jsonString = null;
            try {
                jsonString = FileUtils.readString(inputStream);
            } catch (IOException e) {
                TestLog.log(e);
            } finally {
                // Closed in finally so the stream is released even when reading throws; callers
                // must not reuse a stream after passing it to parse.
                FileUtils.closeQuietly(inputStream);
            }

            // A null or empty string, from a read failure or an empty file, skips Gson and leaves
            // the result null.
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    business = gson.fromJson(jsonString, Business.class);
                } catch (Exception e) {
                    TestLog.log("本地配置解析失败");
                    TestLog.log(e);
                }
            }
        }
        return business;
    }

    /**
     * saves the Business Object in configuration file
     *
     * @param context  Context
     * @param gson     gson
     * @param business Business Object
     */
    public static synchronized void writeLocalConfig(Context context, Gson gson, Business business) {
        // A null Business is ignored, leaving any existing file untouched.
        if (business != null) {
            FileUtil2.write(gson.toJson(business), getLocalConfigFilePath(context));
        }
    }
}
