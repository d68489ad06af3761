/*
 * Resolves a page name for each Activity and wraps it, with the Activity's hash code and Intent,
 * into an ActivityParam. collector first looks in a per-instance cache keyed by hash code; on a
 * hit it only refreshes the Intent, otherwise getActivityPageName runs and the new param is
 * cached. Name lookup order is: an ignore annotation ends with null, then the page-info interface
 * (bit 0x1), then a per-class cache, then the page annotation (bit 0x10), then the class name (bit
 * 0x100). Both caches hold SoftReferences, so an entry can vanish under memory pressure and is
 * then rebuilt on the next call.
 */
package com.renvozo.library.analytics.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.analytics.TeemoPageInfo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.analytics.annotation.TeemoPageIgnore;
import com.renvozo.library.analytics.sdk.contract.Collector;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面信息采集器。
 */
public class ActivityPageCollector implements Collector<Activity, ActivityParam> {
    /**
     * 页面名称采集方式标记位：0x1 接口，0x10 注解，0x100 类名。
     */
    private final int mActivityPageRecordTag;
    /**
     * 注解缓存内容。用于快速采集信息。
     */
    private Map<Class<Activity>, SoftReference<ActivityClassInfo>> mAnnotationCaches = new HashMap<>();
    /**
     * Per-Activity-instance cache keyed by Activity.hashCode(), the same value stored in
     * ActivityParam.mHashCode.
     */
    private SparseArray<SoftReference<ActivityParam>> mParamCaches = new SparseArray<>();

    /**
     * The tag is a bit mask of 0x1, 0x10 and 0x100 (decimal 1, 16, 256). For example, 0x101 allows
     * the interface and class-name sources but skips the annotation.
     */
    public ActivityPageCollector(int tag) {
        mActivityPageRecordTag = tag;
    }

    /**
     * 被{@link TeemoPageIgnore}标注的Activity直接返回空。
     * 优先从Activity中拿取 {@link com.renvozo.library.analytics.TeemoPageInfo}接口的 getTeemoPageName内容。
     * 失败从{@link TeemoPage}注解中读取。
     * 再失败，根据标示使用类全名 {@link Class#getName()}。
     * 如果以上都不满足，则返回空。
     *
     * @return 页面名称。
     */
    @Nullable
    private String getActivityPageName(Activity activity) {
        String result = null;
        Class<Activity> activityClass = (Class<Activity>) activity.getClass();

        // Checked first, so an ignored class yields null even if it implements the page-info
        // interface.
        TeemoPageIgnore pageIgnore = activityClass.getAnnotation(TeemoPageIgnore.class);
        if (pageIgnore != null) {
            return null;
        }

        // The interface name is read fresh on every lookup and is never cached, so it can differ
        // per instance.
        if ((mActivityPageRecordTag & 0x1) == 0x1) {
            if (activity instanceof TeemoPageInfo) {
                result = ((TeemoPageInfo) activity).getTeemoPageName();
            }
        }

        //如果前面没读到，则尝试从缓存或注解中读
        if (TextUtils.isEmpty(result)) {
            ActivityClassInfo classInfo = getClassInfoFromCache(activityClass);
            // A cached entry ends the lookup, even when its name is empty; the annotation and
            // class-name steps then do not run again.
            if (classInfo != null) {
                result = classInfo.mPageName;
            } else {
                if ((mActivityPageRecordTag & 0x10) == 0x10) {
                    TeemoPage teemoPage = activityClass.getAnnotation(TeemoPage.class);
                    if (teemoPage != null) {
                        // The annotation value is cached even when empty, so that the class-name
                        // step below can still replace it in the cache.
                        result = teemoPage.pageId();

                        ActivityClassInfo info = new ActivityClassInfo(result);
                        saveClassInfoToCache(activityClass, info);
                    }

                }

                //如果前面没读到，则尝试用类名
                if (TextUtils.isEmpty(result) && (mActivityPageRecordTag & 0x100) == 0x100) {
                    // Fully qualified name, for example "com.example.MainActivity"; it is cached
                    // so later lookups skip reflection.
                    result = activityClass.getName();
                    ActivityClassInfo info = new ActivityClassInfo(result);
                    saveClassInfoToCache(activityClass, info);
                }
            }

        }

        return result;
    }

    @NonNull
    @Override
    public ActivityParam collector(Activity activity) {
        // One Activity instance keeps the same hash code, so repeated lifecycle calls reuse one
        // ActivityParam.
        int hashCode = activity.hashCode();
        ActivityParam param = getParamFromCache(hashCode);
        if (param != null) {
            // On a cache hit the page name is not resolved again; only the Intent is replaced, so
            // a changed interface name is not picked up.
            param.updateIntent(activity.getIntent());
        } else {
            String pageName = getActivityPageName(activity);
            param = new ActivityParam(hashCode, pageName, activity.getIntent());
            saveParamToCache(hashCode, param);
        }

        return param;
    }

    /**
     * Activity中的注释信息类。
     */
    private static class ActivityClassInfo {

        @Nullable
        String mPageName;

        ActivityClassInfo(@Nullable String pageName) {
            mPageName = pageName;
        }
    }

    @Nullable
    private ActivityClassInfo getClassInfoFromCache(Class<Activity> activityClass) {
        // Returns null both when nothing was stored and when the soft reference has been cleared.
        SoftReference<ActivityClassInfo> old = mAnnotationCaches.get(activityClass);
        if (old != null) {
            return old.get();
        }
        return null;
    }

    @Nullable
    private ActivityParam getParamFromCache(int hashCode) {
        SoftReference<ActivityParam> old = mParamCaches.get(hashCode);
        if (old != null) {
            return old.get();
        }
        return null;
    }

    private void saveClassInfoToCache(Class<Activity> activityClass, ActivityClassInfo info) {
        SoftReference<ActivityClassInfo> packageCache = new SoftReference<>(info);
        // Replaces any earlier entry for the same class.
        mAnnotationCaches.put(activityClass, packageCache);
    }

    private void saveParamToCache(int hashCode, ActivityParam param) {
        SoftReference<ActivityParam> packageCache = new SoftReference<>(param);
        mParamCaches.put(hashCode, packageCache);
    }
}
