package com.renvozo.business.ads.core.cpm.support;

import android.text.TextUtils;

import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What kind of DSP a name stands for, and the DSP class that loads its ads.
 */
public final class DspTypeUtils {

    private static final String TAG = "DspTypeUtils";

    /**
     * Third-party SDK DSPs, run by the CPM schedule.
     */
    private static final Set<String> SDK_DSPS = new HashSet<>(Arrays.asList(
            "admob", "gdt", "baidu", "baiduhw", "zhangku", "inmobi", "toutiao"));

    /**
     * DSPs whose loaded ads stay valid for an hour instead of half an hour.
     */
    private static final Set<String> LONG_EXPIRE_DSPS = new HashSet<>(Arrays.asList("dfp"));

    /**
     * DSPs that keep their own ad cache, which is asked before loading.
     */
    private static final Set<String> SPECIAL_DSPS = new HashSet<>(Arrays.asList("gdt", "toutiao"));

    private static final Map<String, String> DSP_CLASSES = new HashMap<>();

    static {
        DSP_CLASSES.put("admob", "com.renvozo.business.ads.admob.Admob");
        DSP_CLASSES.put("gdt", "com.renvozo.business.ads.tencent.Tencent");
        DSP_CLASSES.put("baidu", "com.renvozo.business.ads.baidu.Baidu");
        DSP_CLASSES.put("toutiao", "com.renvozo.business.ads.toutiao.Toutiao");
    }

    private DspTypeUtils() {
    }

    public static boolean isSdkDsp(String dspName) {
        return dspName != null && SDK_DSPS.contains(dspName);
    }

    public static boolean isLongExpireDsp(String dspName) {
        return dspName != null && LONG_EXPIRE_DSPS.contains(dspName);
    }

    public static boolean isSpecialDsp(String dspName) {
        return dspName != null && SPECIAL_DSPS.contains(dspName);
    }

    /**
     * @return the class that loads the DSP's ads: the configured path, else the one known for the name
     */
    public static String getDspClassName(String dspName, String dspPath) {
        if (!TextUtils.isEmpty(dspPath)) {
            return dspPath;
        }
        return dspName == null ? null : DSP_CLASSES.get(dspName);
    }

    /**
     * Makes the DSP for one config, its results going to the callback.
     *
     * @return the DSP, or null when its class is unknown or cannot be made
     */
    public static IExecutable createExecutable(ConfigInfo.Config config, ICpmCallback callback, String dspPath) {
        String className = getDspClassName(config.getDspName(), dspPath);
        if (className == null) {
            return null;
        }
        try {
            Class<?> dspClass = Class.forName(className);
            Constructor<?> constructor = dspClass.getConstructor(ConfigInfo.Config.class, ICpmCallback.class);
            Object dsp = constructor.newInstance(config, callback);
            return dsp instanceof IExecutable ? (IExecutable) dsp : null;
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "createExecutable failed for " + className + ": " + e);
            }
            return null;
        }
    }
}
