package com.renvozo.business.ads.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Looks into the app's own tasks.
 */
public class ActivityTaskUtils {

    /**
     * @return whether one of the app's (at most maxTasks) tasks has an activity of that class as its
     * base or top
     */
    public static boolean containsActivity(Context context, int maxTasks, Class<? extends Activity> activityClass) {
        if (context == null || activityClass == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null) {
            return false;
        }
        String name = activityClass.getName();
        int count = 0;
        for (ActivityManager.AppTask task : tasks) {
            if (count++ >= maxTasks) {
                break;
            }
            ActivityManager.RecentTaskInfo info;
            try {
                info = task.getTaskInfo();
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (matches(info.baseActivity, name) || matches(info.topActivity, name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(ComponentName component, String className) {
        return component != null && className.equals(component.getClassName());
    }
}
