/*
 * Debug-only logging helpers: every method first checks MTHWBusinessConfig.isDebug() and does
 * nothing when it is false. Otherwise it writes to Logcat at debug level. The ad-slot dump does
 * its JSON conversion as a task on the fast pool of HwbThreadExecutor, not on the caller's thread.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.RemoteAdSlot;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class TestLog {

    private static final String TAG = "HWBusinessSDK_Tester";


    public static void log(String string) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.d(TAG, string);
        }
    }

    /**
     * Unlike the other overloads, this one uses the caller's tag, which is how AbsNamedRunnable
     * and HwbThreadExecutor log under their own class names.
     */
    public static void log(String tag, String info) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.d(tag, info);
        }
    }

    public static void log(Throwable e) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.d(TAG, "Exception", e);
        }
    }

    /**
     * A null business is reported at once on the calling thread. Otherwise reading the ad list and
     * converting each slot with the shared Gson happen later on a fast-pool thread, so these lines
     * can appear after output the caller logs afterwards. Each slot gets its own line below a
     * header line.
     */
    public static void logBusinessAds(final String log, final Business business) {
        if (MTHWBusinessConfig.isDebug()) {
            if (business == null) {
                Log.d(TAG, log + "：空");
            } else {
                HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("LogBusinessTask") {
                    @Override
                    public void execute() {
                        ArrayList<AdSlot> ads = business.getAds();
                        if (ads == null || ads.isEmpty()) {
                            Log.d(TAG, log + "：空");
                        } else {
                            Gson gson = SingleInstanceUtil.getGson();
                            Log.d(TAG, log + "：");
                            for (AdSlot ad : ads) {
                                Log.d(TAG, "广告位：" + gson.toJson(ad));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The caller supplies the Gson instance, and it is used only when the slot is non-null.
     */
    public static void logFirebase(String log, RemoteAdSlot firebaseAd, Gson gson) {
        if (MTHWBusinessConfig.isDebug()) {
            if (firebaseAd == null) {
                Log.d(TAG, log + "：空");
            } else {
                Log.d(TAG, log + "：" + gson.toJson(firebaseAd));
            }
        }
    }

    /**
     * The tag argument does not become the Logcat tag; it goes into the message after a fixed
     * prefix, under the class tag.
     */
    public static void logGlide(String tag, String log) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.d(TAG, "Glide>>" + tag + "#" + log);
        }
    }

    public static void logPostParams(String log, HashMap<String, String> postParamMap) {
        if (MTHWBusinessConfig.isDebug()) {
            if (postParamMap == null) {
                Log.d(TAG, log + "：空");
            } else {
                Log.d(TAG, log + "：" + postParamMap);
            }
        }
    }
}
