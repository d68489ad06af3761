/*
 * Loads ad slot settings from Firebase Remote Config and merges them into a clone of the local
 * Business configuration. loadRemoteConfig applies the region's default config resource, then
 * fetches and activates remote values. After a successful fetch, and right away for the China
 * region when it has defaults, a background task runs readFireBaseRemoteConfig under the class
 * lock. That method drops slots that are missing, unparsable or switched off, and copies remote
 * fields into the rest through readRemoteAdSlot. It then saves the result with LocalConfigHelper
 * and passes it to OnLoadListener.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.bean.RemoteAdSlot;
import com.renvozo.hwbusinesskit.core.bean.RemotePlatform;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;

public class RemoteConfigHelper {

    /**
     * 加载远端配置到内存
     */
    public static void loadRemoteConfig(final Activity activity, final Business OnlineBusiness, final MTHWBusinessConfig config,
                                        OnLoadListener onLoadListener, FirebaseListener listener) {

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder =
            new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(MTHWBusinessConfig.isDebug());
        FirebaseRemoteConfigSettings remoteConfigSettings = builder.build();

        // 设置设置内容
        firebaseRemoteConfig.setConfigSettings(remoteConfigSettings);

        // 设置缺省值
        String countryCode = MTHWBusinessConfig.getCountryCode();

        // Only the China branch merges at once from the defaults, so a result exists before any
        // network fetch; the overseas branch only sets defaults and waits for the fetch. A
        // resource id of 0 skips the defaults step entirely.
        if (countryCode.equals("CN")) {
            if (config.getFirebaseDefaultConfigCn() != 0) {
                TestLog.log("应用firebase中国区默认配置");
                firebaseRemoteConfig.setDefaults(config.getFirebaseDefaultConfigCn());
                // Runs off the calling thread; if the fetch later succeeds,
                // onLoadListener.onSuccess is called a second time, first with default-based
                // values and then with fetched ones.
                HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("HandleChinaConfigTask") {
                    @Override
                    public void execute() {
                        // Locking on the class serializes this task with the post-fetch task, so
                        // the two merges and local writes never interleave.
                        synchronized (RemoteConfigHelper.class) {
                            Business business = readFireBaseRemoteConfig(firebaseRemoteConfig, OnlineBusiness);
                            if (onLoadListener != null) {
                                onLoadListener.onSuccess(business);
                            }
                        }
                    }
                });
            }
        } else {
            if (config.getFirebaseDefaultConfig() != 0) {
                TestLog.log("应用firebase海外默认配置");
                firebaseRemoteConfig.setDefaults(config.getFirebaseDefaultConfig());
            }
        }

        // 拉取缓存间隔，调试模式下不缓存
        // 3600（秒） = 1小时
        long cacheExpiration = MTHWBusinessConfig.isDebug() ? 0 : 3600;

        // 拉取远端FireBase数据
        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // On failure only a log line is written and onLoadListener is not called, so the
                // only result is the one the China default task may already have delivered.
                if (task.isSuccessful()) {
                    TestLog.log("fireBase拉取成功，开始解析:");

                    // 激活FireBase，拉取成功则需要激活，使远端数据生效
                    firebaseRemoteConfig.activateFetched();

                    // FirebaseListener gets the activated instance before the merge task is
                    // queued, so it sees fetched values first.
                    if (listener != null) {
                        listener.onRemoteConfigFetched(firebaseRemoteConfig);
                    }

                    // Parsing and the disk write go to the executor, guarded by the same class
                    // lock as the China task.
                    HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("HandleRemoteConfigTask") {
                        @Override
                        public void execute() {
                            synchronized (RemoteConfigHelper.class) {
                                Business business = readFireBaseRemoteConfig(firebaseRemoteConfig, OnlineBusiness);
                                if (onLoadListener != null) {
                                    onLoadListener.onSuccess(business);
                                }
                            }
                        }
                    });

                } else {
                    TestLog.log("异常，fireBase拉取失败");
                }
            }
        });

    }


    /**
     * 读取 FireBase配置，合并到本地广告位配置的副本中并写入本地
     */
    private static Business readFireBaseRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig, Business business) {

        // Any missing input returns null, and callers' onSuccess then receives null.
        if (firebaseRemoteConfig == null || business == null || business.getAds() == null) {
            return null;
        }

        Gson gson = SingleInstanceUtil.getGson();

        // The clone, not the passed Business, is what gets edited, saved and returned.
        Business clone = business.clone();
        ArrayList<AdSlot> ads = clone.getAds();

        if (ads == null || ads.isEmpty()) {
            return null;
        }

        // 读取wifi配置
        boolean b = firebaseRemoteConfig.getBoolean("business_network_wifiOnly");
        // The wifi-only flag is stored globally before any slot is checked, even if every slot is
        // later dropped.
        MTHWBusinessConfig.setWifiOnly(b);

        // Slots to drop are collected and removed after the loop, because removing from ads during
        // a for-each would throw ConcurrentModificationException.
        ArrayList<AdSlot> delete = new ArrayList<>();

        for (AdSlot adSlot : ads) {

            RemoteAdSlot remoteAdSlot = null;
            try {
                // Each slot's remote value is a JSON string under its ad_slot_id key; a parse
                // error is logged and leaves remoteAdSlot null, which drops the slot.
                String adSlotRemoteConfig = firebaseRemoteConfig.getString(adSlot.getAd_slot_id());
                remoteAdSlot = gson.fromJson(adSlotRemoteConfig, RemoteAdSlot.class);
            } catch (Exception e) {
                TestLog.log(e);
                TestLog.log("异常，fireBase数据异常；异常广告位：" + adSlot.getAd_slot_id() + "，内容：" + firebaseRemoteConfig.getString(adSlot.getAd_slot_id()));
            }

            if (remoteAdSlot == null) {
                // 无此广告位属性，删除此广告位
                delete.add(adSlot);
            } else {
                // Example: for slots A, B and C, where A has no usable JSON and B has ad_switch
                // false, only C remains, with its remote values merged in.
                if (!remoteAdSlot.isAd_switch()) {
                    // 过关掉的情况，从整个列表移除
                    delete.add(adSlot);
                } else {
                    // 远端设置属性到每个广告位
                    readRemoteAdSlot(adSlot, remoteAdSlot);
                }
            }
            TestLog.logFirebase("fireBase配置：" + adSlot.getAd_slot_id(), remoteAdSlot, gson);
        }

        // 删除已关掉的广告位置
        ads.removeAll(delete);

        // The merged clone is persisted even when every slot was removed.
        LocalConfigHelper.writeLocalConfig(BaseApplication.getApplication(), gson, clone);

        return clone;
    }

    /**
     * 将远端广告位属性写入本地广告位，平台列表替换为远端配置中有效的平台
     */
    private static void readRemoteAdSlot(AdSlot localAdSlot, RemoteAdSlot remoteAdslot) {

        if (localAdSlot == null || remoteAdslot == null) {
            return;
        }

        // mode is copied only when it is 1 or 2; any other remote value keeps the local mode.
        if (isValidCacheMode(remoteAdslot)) {
            localAdSlot.setMode(remoteAdslot.getMode());
        }
        // The remaining fields are overwritten from the remote slot without any check.
        localAdSlot.setAd_switch(remoteAdslot.isAd_switch());
        localAdSlot.setAd_waterfall(remoteAdslot.isAd_waterfall());
        localAdSlot.setInterval_times(remoteAdslot.getInterval_times());
        localAdSlot.setTag(remoteAdslot.getTag());
        localAdSlot.setDiffTimeSecond(remoteAdslot.getDiffTimeSecond());
        localAdSlot.setShowTimeSecond(remoteAdslot.getShowTimeSecond());
        localAdSlot.setWaitTimeSecond(remoteAdslot.getWaitTimeSecond());
        localAdSlot.setLink(remoteAdslot.getLink());
        localAdSlot.setStyle(remoteAdslot.getStyle());

        // 平台
        ArrayList<Platform> platforms = new ArrayList<>();
        ArrayList<RemotePlatform> remotePlatforms = remoteAdslot.getPlatforms();
        // A null or empty remote list leaves the new list empty, so the slot ends with no
        // platforms.
        if (remotePlatforms != null && !remotePlatforms.isEmpty()) {
            for (RemotePlatform remotePlatform : remotePlatforms) {
                if (remotePlatform == null || TextUtils.isEmpty(remotePlatform.getPlatform())) {
                    continue;
                }

                // A remote entry is kept only if the local slot has a platform with the same name
                // and type and show_times is positive. Example: local facebook and admob, remote
                // admob with show_times 3 and facebook with 0, gives one admob clone with
                // show_times 3.
                Platform localPlatform = localAdSlot.getPlatform(remotePlatform.getPlatform(), remotePlatform.getType());
                if (localPlatform != null && remotePlatform.getShow_times() > 0) {
                    Platform clone = localPlatform.clone();
                    clone.setShow_times(remotePlatform.getShow_times());
                    clone.setMaxShowTimes(remotePlatform.getMaxShowTimes());
                    clone.setNumber(remotePlatform.getNumber());
                    platforms.add(clone);
                }
            }
        }

        // 更换平台为firebase的平台
        localAdSlot.setPlatforms(platforms);
    }

    /**
     * Only modes 1 and 2 are valid; a null slot also gives false.
     */
    private static boolean isValidCacheMode(RemoteAdSlot remoteAdslot) {

        return remoteAdslot != null
            && (remoteAdslot.getMode() == 1
            || remoteAdslot.getMode() == 2);
    }

    /**
     * onSuccess is called from the executor task while the class lock is held, and it may receive
     * null.
     */
    public interface OnLoadListener {
        void onSuccess(Business business);
    }
}
