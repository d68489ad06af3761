/*
 * Builds ConfigLookup objects. getInstance returns one process-wide lookup over a map built once
 * from the XML asset and then the APK's embedded payload, which overrides matching keys; fromFile
 * parses any XML file on each call into a new lookup that defers to a fallback for names it lacks.
 * loadValues guards the map with double-checked locking on a volatile field, while defaultLookup
 * caches the wrapper around it.
 */
package com.renvozo.library.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ChannelManager {

    /**
     * Set outside the lock; concurrent first calls may each build a wrapper, but each wraps the
     * same cached map.
     */
    private static ConfigLookup defaultLookup;

    @NonNull
    public static ConfigLookup getInstance(@NonNull Context context) {
        return createLookup(context, true);
    }

    @NonNull
    private static ConfigLookup createLookup(@NonNull Context context, boolean verify) {
        // Only the first call's verify flag has effect, since later calls return the cached
        // lookup.
        if (defaultLookup == null) {
            Map<String, Object> configValues = loadValues(context, verify);
            defaultLookup = new MapConfigLookup(configValues);
        }

        return defaultLookup;
    }

    @NonNull
    public static ConfigLookup fromFile(@NonNull File file, @Nullable ConfigLookup fallback) {

        InputStream inputStream = null;
        // A parse failure still yields a lookup over the entries read so far, possibly none, so
        // lookups fall through to the fallback.
        Map<String, Object> configValues = new HashMap<String, Object>();
        try {
            inputStream = new FileInputStream(file);
            XmlConfigParser.parseResources(inputStream, configValues);
        } catch (Exception e) {
            Log.e("Eva", "getAppConfig failed:" + file.getAbsoluteFile(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return new FallbackConfigLookup(configValues, fallback);
    }

    /**
     * Volatile so a map assigned inside the lock is fully visible to threads that read it without
     * locking.
     */
    private static volatile Map<String, Object> cachedValues;

    private static final Object lock = new Object();

    private static Map<String, Object> loadValues(@NonNull Context context, boolean verify) {

        if (cachedValues == null) {
            synchronized (lock) {
                if (cachedValues == null) {
                    Map<String, Object> values = new HashMap<>();
                    try {
                        // Asset entries go in first so payload entries with the same key overwrite
                        // them.
                        ChannelConfigReader.readAssetConfig(context, values);

                        File apkFile = new File(context.getPackageResourcePath());
                        if (apkFile.exists() && apkFile.canRead()) {
                            if (isVerifyEnabled(context, verify)) {
                                ChannelConfigReader.applyPayload(context, apkFile, values);
                            } else {
                                ChannelConfigReader.loadFromPayload(apkFile, values);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Eva", "getChannelConfig failed.", e);
                    }
                    // Even a partial map left by a failure is cached, so loading is not retried in
                    // this process.
                    cachedValues = values;
                }
            }
        }
        return cachedValues;
    }

    private static boolean isVerifyEnabled(Context context, boolean verify) {
        // With verify false the resource is not read at all; otherwise the eva_is_verify boolean
        // resource decides.
        return !verify ? false
                : context.getResources().getBoolean(
                        ResourceIds.BoolIds.eva_is_verify);
    }
}
