package com.renvozo.makeupcore.abtesting;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.abtest.AbCodeManager;

/**
 * Copies the A/B test codes this install has joined into {@link AbCodeManager}, which sends them
 * with every request and answers the makeup A/B switches.
 */
public class ABTestingManager {

    public static void update() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return;
        }
        // The second string holds only the codes that may be reported.
        String codes = com.renvozo.library.abtesting.ABTestingManager.getCodeString(context, true, false);
        if (!TextUtils.isEmpty(codes)) {
            AbCodeManager.saveAbCodeJson(codes);
        }
    }
}
