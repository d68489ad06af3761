package com.renvozo.makeupsenior.util;

import android.os.Build;

import com.renvozo.makeupcore.util.LocaleUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "logs" text sent with an uploaded picture: device, system, language and whether the user
 * permits other uses of the picture.
 */
public class LogsBuilder {

    public static String build(boolean permitOtherUse) {
        JSONObject logs = new JSONObject();
        try {
            logs.put("device", Build.MODEL);
            logs.put("system", Build.VERSION.RELEASE);
            logs.put("language", LocaleUtil.getLanguage());
            logs.put("permit_other_use", permitOtherUse ? 1 : 0);
        } catch (JSONException e) {
            return "{}";
        }
        return logs.toString();
    }
}
