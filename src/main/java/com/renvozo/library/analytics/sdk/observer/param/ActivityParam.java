/*
 * Records one activity for analytics: an identity hash code, an optional page name, event
 * parameters for its page start and stop, and a flattened text form of the intent that launched
 * it. The intent text is computed in the constructor and recomputed through updateIntent, so
 * getIntentString returns the form of the latest intent passed in.
 */
package com.renvozo.library.analytics.sdk.observer.param;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityParam {
    public final int mHashCode;
    @Nullable
    public final String mPageName;
    public static final String KEY_INTENT_ACTION = "action";
    public static final String KEY_INTENT_DATA = "data";
    public static final String KEY_INTENT_CATEGORIES = "categories";
    public EventParam.Param[] pageStartParams = null;
    public EventParam.Param[] pageStopParams = null;

    private String mIntentString;

    public ActivityParam(int hashCode, @Nullable String pageName, Intent activityIntent) {
        this.mHashCode = hashCode;
        this.mPageName = pageName;
        mIntentString = getIntentString(activityIntent);
    }

    /**
     * A null intent gives an empty string. Otherwise the action, the data URI text and the
     * categories go into a map under fixed keys, with null for any missing part. Categories {A, B}
     * become "A=B", in the set's iteration order.
     */
    private static String getIntentString(Intent activityIntent) {
        if (activityIntent == null) {
            return "";
        }

        String action = activityIntent.getAction();

        String data = null;
        if (activityIntent.getData() != null) {
            data = activityIntent.getData().toString();
        }

        String categoriesStr = null;
        Set<String> categories = activityIntent.getCategories();
        if (categories != null && categories.size() > 0) {
            categoriesStr = StringUtil.join(categories.toArray(new String[categories.size()]), "=");
        }

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put(KEY_INTENT_ACTION, action);
        valueMap.put(KEY_INTENT_DATA, data);
        valueMap.put(KEY_INTENT_CATEGORIES, categoriesStr);

        return StringUtil.mapToString(valueMap);
    }

    public String getIntentString() {
        return mIntentString;
    }

    public void updateIntent(Intent intent) {
        mIntentString = getIntentString(intent);
    }
}
