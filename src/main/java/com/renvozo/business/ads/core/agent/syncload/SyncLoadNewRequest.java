package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.agent.ApiLoadCallback;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.net.api.SyncLoadApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The attempt over the network: the ad server answers with the app's own ad, or with an ad index
 * naming third-party DSPs in priority order, which are then loaded (CPM); anything else is no ad.
 */
class SyncLoadNewRequest extends SyncLoadBaseRequest {

    /**
     * How many DSPs are asked at the same time.
     */
    private static final int MAX_SCHEDULE_COUNT = 1;

    SyncLoadNewRequest(SyncLoadParams params, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        super(params, callback, clickCallback);
    }

    @Override
    void execute() {
        mCallback.onStartToLoadNetAd(mParams);
        AdRequest2 request = new AdRequest2.Builder()
                .setAdPositionId(mParams.getAdPositionId())
                .setPageId(mParams.getAdPositionId())
                .build();
        SyncLoadApi.request(request, MtbAdSetting.getInstance().getConfigKey(), new ApiLoadCallback<SyncLoadApiBean>() {
            @Override
            public void onSuccess(SyncLoadApiBean bean) {
                handleAnswer(bean);
            }

            @Override
            public void onFailure(int failCode, Exception e) {
                mCallback.onLoadFailed(mParams);
            }
        });
    }

    private void handleAnswer(SyncLoadApiBean bean) {
        mParams.setDataType(1);
        if (bean.ad_idx != null) {
            mParams.setAdIdxBean(bean.ad_idx);
        }
        if (bean.ad_data != null) {
            if (bean.ad_data.report_info != null) {
                mParams.setReportInfoBean(bean.ad_data.report_info);
            }
            mCallback.onAdLoadSuccess(mParams, bean.ad_data);
            return;
        }
        AdIdxBean idx = bean.ad_idx;
        if (idx == null || !idx.isSdk() || idx.priority == null || idx.priority.isEmpty()) {
            mCallback.onLoadFailed(mParams);
            return;
        }
        loadCpm(idx);
    }

    private void loadCpm(AdIdxBean idx) {
        mParams.setIsSdkAd(true);
        List<ConfigArgs> args = new ArrayList<>();
        for (AdIdxBean.PriorityBean priority : idx.priority) {
            if (priority != null && priority.ad_tag != null) {
                args.add(new ConfigArgs(mParams, priority.ad_tag)
                        .setTimeout(idx.request_timeout)
                        .setCacheTime(priority.getCache_time()));
            }
        }
        if (args.isEmpty()) {
            mCallback.onLoadFailed(mParams);
            return;
        }
        ConfigInfo configInfo = new ConfigInfo.Builder()
                .setAdPositionId(mParams.getAdPositionId())
                .setPriorityList(args, mClickCallback)
                .setMaxScheduleCount(MAX_SCHEDULE_COUNT)
                .build();
        CpmAgent agent = new CpmAgent(configInfo, new CpmAgent.Callback() {
            @Override
            public void onCpmLoaded(CpmAgent agent, String dspName) {
                CpmManager.getInstance().putCpmAgent(mParams.getAdPositionId(), agent);
                mCallback.onLoadCpmSuccess(mParams, agent, dspName);
            }

            @Override
            public void onCpmFailed(CpmAgent agent) {
                mCallback.onLoadFailed(mParams);
            }
        });
        agent.execute();
    }
}
