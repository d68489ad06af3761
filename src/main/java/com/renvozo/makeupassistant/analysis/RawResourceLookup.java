/*
 * Resolves a raw resource id from a dotted name by looking up only its last dot-separated segment
 * among the app package's raw resources.
 */
package com.renvozo.makeupassistant.analysis;

import android.content.Context;
import android.support.annotation.RawRes;

import com.renvozo.library.application.BaseApplication;

public class RawResourceLookup {

    @RawRes
    public static int getRawResId(String name) {
        Context context = BaseApplication.getApplication().getApplicationContext();
        String[] split = name.split("\\.");
        int rawId = 0;
        if (split.length > 0) {
            // For example, "a.b.intro" looks up "intro". getIdentifier returns 0 when there is no
            // match, and a name made only of dots splits to an empty array and also gives 0.
            rawId = context.getResources().getIdentifier(split[split.length - 1], "raw", context.getPackageName());
        }
        return rawId;
    }
}
