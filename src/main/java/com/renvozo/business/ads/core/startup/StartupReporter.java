package com.renvozo.business.ads.core.startup;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AnalyticsManager;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AnyBigDataEntity;

/**
 * Reports the startup ad page's course: the kind of startup (1 cold, 2 hot), the page the app left
 * for the background, and whether the startup ad started or failed to render.
 */
public class StartupReporter {

    private static volatile int sStartupType;
    private static volatile String sActivityName;

    public static void setStartupType(int startupType) {
        sStartupType = startupType;
    }

    public static int getStartupType() {
        return sStartupType;
    }

    public static void setActivityName(String activityName) {
        sActivityName = activityName;
    }

    /**
     * @return whether that page was stopped because a hot startup put the startup ad page over it
     */
    public static boolean isHotStartupCausedStop(String activityName) {
        return sStartupType == 2 && !TextUtils.isEmpty(activityName) && activityName.equals(sActivityName);
    }

    public static void reportStart(boolean isHot) {
        report("startup_ad_start", isHot);
    }

    public static void reportRenderFail(boolean isHot) {
        report("startup_ad_render_fail", isHot);
    }

    private static void report(String action, boolean isHot) {
        AnyBigDataEntity entity = new AnyBigDataEntity(action);
        entity.launch_type = isHot ? 2 : 1;
        AnalyticsManager.track(entity);
    }
}
