/*
 * Provides one lazily created shared-preferences wrapper for the kit, built on the BaseApplication
 * context and bound to a fixed preferences name, so every getInstance caller uses the same store.
 */
package com.renvozo.hwbusinesskit.core.config;

import com.renvozo.library.application.BaseApplication;

/**
 * HWBusinessKit 全局SharePreference配置
 */

public class HWBusinessSPConfig extends SPConfig {

    private static final String HW_BUSINESS_KIT_SHARED_PREFERENCES_NAME = "hw_business_kit_shared_preferences_name";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile HWBusinessSPConfig INSTANCE;

    private HWBusinessSPConfig(String name) {
        super(BaseApplication.getApplication(), name);
    }

    public static HWBusinessSPConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (HWBusinessSPConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HWBusinessSPConfig(HW_BUSINESS_KIT_SHARED_PREFERENCES_NAME);
                }
            }
        }
        return INSTANCE;
    }
}
