/*
 * Stores the last applied material id and the mouth type's native id in the TRY_COLOR_SP
 * preference file through PrefsUtils. Reads fall back to "-1" and 0 when nothing has been saved
 * yet.
 */
package com.renvozo.makeuptry.trycolor.prefs;

import com.renvozo.library.util.prefs.PrefsUtils;

public class TryColorPrefs {

    private static final String TRY_COLOR_SP_NAME = "TRY_COLOR_SP";

    private static final String MATERIAL_ID = "MATERIAL_ID";
    private static final String MOUTH_TYPE = "MOUTH_TYPE";

    public static String getMaterialId() {
        return PrefsUtils.getString(TRY_COLOR_SP_NAME, MATERIAL_ID, "-1");
    }

    public static void setMaterialId(String materialId) {
        PrefsUtils.putString(TRY_COLOR_SP_NAME, MATERIAL_ID, materialId);
    }

    public static int getMouthType() {
        return PrefsUtils.getInt(TRY_COLOR_SP_NAME, MOUTH_TYPE, 0);
    }

    public static void setMouthType(int type) {
        PrefsUtils.putInt(TRY_COLOR_SP_NAME, MOUTH_TYPE, type);
    }
}
