package com.renvozo.library.analytics.sdk.collection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.observer.StateObserver;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.analytics.sdk.job.JobEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * A collector for installed app list.
 */
public class AppListCollector implements StateObserver {

    /**
     * Get the installed packages among the candidate packages.
     */
    @Nullable
    public static String[] filterInstalledApps(ContentDispatcher dispatcher) {
        if (dispatcher.isCollectionRestricted() || !dispatcher.isPrivacyAllowed(PrivacyControl.C_APP_LIST)
                || !dispatcher.isSwitchOn(Switcher.APP_LIST)) {
            return null;
        }

        // This re-checks restriction, privacy and switch, so it is also valid when called outside
        // onStart.
        Context context = dispatcher.getContext();
        if (context == null) {
            return null;
        }

        String[] targetPackages = dispatcher.getEventConfig().getAppList();
        if (targetPackages == null || targetPackages.length == 0) {
            // use the built-in list if the config has none
            targetPackages = PopularAppPackages.PACKAGE_NAMES;
        }

        PackageManager manager = context.getPackageManager();
        List<String> infoList = new ArrayList<String>(16);
        // getPackageGids throws for a package that is not installed. The catch turns that into
        // "not installed" instead of aborting the scan.
        for (String pkgName : targetPackages) {
            try {
                if (manager.getPackageGids(pkgName) != null) {
                    infoList.add(pkgName);
                }
            } catch (Exception e) {
            }
        }
        return infoList.isEmpty() ? null : infoList.toArray(new String[infoList.size()]);
    }

    @Override
    public void onStart() {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher.isCollectionRestricted()) {
            return;
        }

        if (!dispatcher.isSwitchOn(Switcher.APP_LIST)) {
            return;
        }

        long lastUpdate = dispatcher.getStorage().get(StorageKeys.APP_LIST_UPDATE_TIME);
        final long now = System.currentTimeMillis();
        // Limit update period
        long updatePeriod = dispatcher.isTestMode() ? 5 * 60 * 1000L : 24 * 60 * 60 * 1000L;
        // Example: in normal mode, a last update 23 hours ago returns early, and one 25 hours ago
        // proceeds.
        if (now - lastUpdate <= updatePeriod) {
            return;
        }

        // The timestamp is saved before the scan is posted. A scan that finds nothing still waits
        // a full period before the next attempt.
        dispatcher.getStorage().put(StorageKeys.APP_LIST_UPDATE_TIME, now);

        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                String[] packageNames = filterInstalledApps(dispatcher);
                if (packageNames == null) {
                    return;
                }
                EventParam.Param data = new EventParam.Param("package_name", packageNames);
                final EventInfo eventInfo = new EventInfo.Builder()
                        .setTime(now)
                        .setEventType(3)
                        .setEventSource(1)
                        .setEventId("app_list")
                        .putParam(data.name, data.value)
                        .build();
                EventStoreManager.insertEvent(dispatcher.getContext(), eventInfo);
            }
        });
    }

    @Override
    public void onStop() {
    }

    private static class PopularAppPackages {
        private static final String[] PACKAGE_NAMES = {
                "com.tencent.mm", "com.eg.android.AlipayGphone", "com.sina.weibo",
                "com.ss.android.article.news", "com.netease.newsreader.activity", "com.hupu.games",
                "com.huxiu", "com.tencent.reading",
                "com.netease.cloudmusic", "com.youdao.dict", "air.tv.douyu.android",
                "com.duowan.kiwi", "com.bugua.fight",
                "com.mogujie", "com.meilishuo", "com.p1.mobile.putong",
                "com.duowan.bi", "cn.ibuka.manga.ui", "com.idol.android",
                "com.wenba.bangbang", "com.MobileTicket", "ctrip.android.view",
                "com.taobao.idlefish", "com.android.chrome", "tv.danmaku.bili",
                "com.baozoumanhua.android", "com.douban.frodo", "com.zhihu.android",
                "com.cubic.autohome", "com.taobao.taobao", "com.achievo.vipshop",
                "com.tmall.wireless", "com.jingdong.app.mall", "so.ofo.labofo",
                "com.mobike.mobikeapp", "com.beastbike.bluegogo", "com.sdu.didi.psnger",

                "com.duoduo.child.story", "com.sinyee.babybus.talk2kiki", "com.baidu.BaiduMap",
                "com.autonavi.minimap", "com.smile.gifmaker", "com.nangua.xinfruit.tencent",
                "com.crocoware.android.wow", "com.blizzard.wtcg.hearthstone", "com.qqgame.hlddz",
                "com.yipiao", "com.hunantv.imgo.activity", "com.sankuai.meituan", "com.dianping.v1",
                "com.xunmeng.pinduoduo", "com.baidu.lbs.waimai", "com.kaola", "com.tencent.qt.qtl",
                "com.baidu.homework", "com.yangcong345.android.phone",


                "com.renvozo.wheecam", "com.wxw.meiyanpaipai", "com.renvozo.poster", "com.renvozo.makeup",
                "com.beauty.selfieplus", "com.magicv.airbrush", "com.renvozo.meipailite",
        "com.mt.mtxx.mtxx", "com.renvozo.meipaimv", "com.commsource.beautyplus", "com.commsource.beautyplus2017",
        "com.coe.zob", "com.renvozo.beautyplusme", "com.renvozo.meiyancamera", "com.renvozo.meiyancamerapad",
        "com.renvozo.meipu", "com.renvozo.partynow"

        };
    }
}
