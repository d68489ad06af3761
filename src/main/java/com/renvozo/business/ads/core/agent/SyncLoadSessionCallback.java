package com.renvozo.business.ads.core.agent;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.io.Serializable;

/**
 * Callbacks for one synchronous ad load session. Because the interface extends Serializable,
 * implementations are meant to be serialized. Java serialization throws NotSerializableException
 * for any non-transient field whose type is not serializable. Exactly which method fires depends
 * on the path taken: a direct data return, a custom ad, a live cpm load or a cpm cache hit.
 */
public interface SyncLoadSessionCallback extends Serializable {

    /**
     * 开始请求网络广告
     * @param loadParams 拉取广告入参
     */
    public void onStartToLoadNetAd(SyncLoadParams loadParams);

    /**
     * 数据拉取成功回调（直接返回广告数据时调用）
     * @param loadParams 拉取广告入参
     * @param data       广告数据object
     */
    public void onAdLoadSuccess(SyncLoadParams loadParams, AdDataBean data);

    /**
     * 将要调用自定义广告处理回调
     * @param loadParams 拉取广告入参
     */
    public void onCustomAd(SyncLoadParams loadParams);

    /**
     * 成功拉取到广告数据并且已经拿到CpmAgent
     * @param loadParams    拉取广告入参
     * @param cpmAgent      广告回调
     * @param sdkDspAdName  广告名称
     */
    public void onLoadCpmSuccess(SyncLoadParams loadParams, @Nullable CpmAgent cpmAgent, String sdkDspAdName);

    /**
     * 直接通过缓存获得数据拉取结果
     * @param loadParams            拉取广告入参
     * @param baseDownloadTimeOut   下载超时时间
     * @param sdkDspAdName          sdk广告名称
     * @param sdkDspAdId            sdk广告id
     * @param clickCallback         广告点击监听器
     * @param cpmListener           cpm广告监听器
     */
    public void onCpmCacheHitSuccess(SyncLoadParams loadParams, int baseDownloadTimeOut, String sdkDspAdName, String sdkDspAdId, MtbClickCallback clickCallback, ICpmListener cpmListener);

    /**
     * Cpm广告渲染失败回调
     * @param loadParams    拉取广告入参
     */
    public void onCpmRenderFailed(SyncLoadParams loadParams);

    /**
     * 执行失败回调进行失败逻辑
     * @param loadParams 拉取广告入参
     */
    public void onLoadFailed(SyncLoadParams loadParams);
}
