package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.modular.ModularPrefs;

/** The user's switch for recommendation messages on the home screen; on until turned off. */
public class RecommendSwitch {

    static final String KEY = "recommend_switch_on";

    public static boolean isOn() {
        return ModularPrefs.getBoolean(KEY, true);
    }
}
