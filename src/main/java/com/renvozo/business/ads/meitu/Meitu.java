/*
 * Adapts one ad source to the shared DSP adapter contract, turning a request and a layout holder
 * into a rendered ad in a container. buildRequest assembles the request from a position id, page
 * id and the ui_type found in the node's bundle, while render and renderNativePage take the
 * request and layout already attached to the render params. Both render paths end in
 * processSuccess, which chooses the container setup by render type, hands the ad data to the
 * interstitial generator and reports the render outcome. The request and layout fields are shared
 * state: the entry points set them, and processSuccess, the failure helpers and destroy read them.
 */
package com.renvozo.business.ads.meitu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.agent.ApiLoadCallback;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadReporter;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.dsp.DspBaseAdapter;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.net.api.SyncLoadApi;
import com.renvozo.business.ads.meitu.ui.InterstitialGenerator;
import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.XmlUtils;

import org.w3c.dom.Node;

public final class Meitu extends DspBaseAdapter implements IRenderable {

    private static final String TAG = "Meitu";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Request for this adapter; set once by buildRequest, or replaced by the request carried on
     * the render params in render and renderNativePage.
     */
    private AdRequest2 mMtbKitRequest;
    /**
     * Layout params of the current render; the failure helpers read its container for context and
     * message text.
     */
    private DspLayoutParams mMtbDspRender;

    public void preload(String platform, DspNode dspNode) {
        return;
    }

    @Override
    public void layout(DspLayoutParams render) {
        if (DEBUG) LogUtils.info(TAG, "meitu renderCpm.");
        // The params are stored before processFail runs, because processFail reads the container
        // from this field.
        mMtbDspRender = render;

        processFail(-1);
    }

    @Override
    public void destroy() {
        if (DEBUG) LogUtils.info(TAG, "Meitu destroy(), mMtbDspRender : " + mMtbDspRender);
        super.destroy();

        if (mMtbDspRender != null) {
            mMtbDspRender.destroy();
        }

        if (mMtbKitRequest != null) {
            mMtbKitRequest.destroy();
        }
    }

    @Override
    public void buildRequest(String platform, String mPageId, DspNode dspNode) {
        if (DEBUG) LogUtils.debug(TAG, "buildRequest adPositionId:" + platform + ",mPageId" + mPageId);

        // A request that already exists is kept, so later calls with other ids change nothing
        // until destroy.
        if (mMtbKitRequest != null) {
            return;
        }

        String uiType = null;
        String comparePicture = null;
        if (dspNode != null) {
            if (DEBUG) LogUtils.debug(TAG, "dspNode:" + dspNode.toString());
            if (dspNode.bundle != null) {
                // Each bundle node is read in order, with the value found so far passed into the
                // next lookup.
                for (Node node : dspNode.bundle) {
                    comparePicture = XmlUtils.getValue(node, "compare_picture", comparePicture);
                    uiType = XmlUtils.getValue(node, "ui_type", uiType);
                }
            }
        }
        AdRequest2.Builder builder = new AdRequest2.Builder();
        // A position of "-1" is left unset on the builder; "-1" is also the fallback position used
        // in processSuccess.
        if (platform != null && !"-1".equals(platform)) {
            builder.setAdPositionId(platform);
        }
        if (!TextUtils.isEmpty(mPageId)) {
            builder.setPageId(mPageId);
        }
        // Maps ui_type names to codes: interstitial is 1, full-screen interstitial is 2,
        // background screen is 3, and anything else, null included, is 0.
        if (!TextUtils.isEmpty(uiType) && "ui_type_interstitial".equals(uiType)) {
            builder.setUiType(1);
        } else if (!TextUtils.isEmpty(uiType) && "ui_type_interstitial_full_screen".equals(uiType)) {
            builder.setUiType(2);
        } else if (!TextUtils.isEmpty(uiType) && "ui_type_background_screen".equals(uiType)) {
            builder.setUiType(3);
        } else {
            builder.setUiType(0);
        }

        if (DEBUG)
            LogUtils.debug(TAG, "buildRequest adPositionId:" + platform + ",mPageId:" + mPageId + ",comparePicture:" + comparePicture);

        mMtbKitRequest = builder.build();
    }

    public void preloadMainAds(String adPositionId, int ideaId, String dsp) {
        if (DEBUG) {
            LogUtils.info(TAG, "[preloadMainAds] preloadSplashAndMainAds adPositionId : " + adPositionId + " , ideaId : " + ideaId + ", dsp : " + dsp);
        }
    }

    @Override
    public void render(DspLayoutParams render, DspRenderCallback callback) {
        super.render(render, callback);
        if (DEBUG) LogUtils.debug(TAG, "[render] meitu render = " + render);

        // Only params reporting ready are rendered; otherwise the render is reported failed and
        // finished at once, with no ad-load callback.
        if (render != null && render.isRenderReady()) {
            // The type selects the "meitu_cpt_cpm" case in processSuccess, which reads the idea id
            // from the params' own ad data.
            render.setRenderType("meitu_cpt_cpm");
            MtbBaseLayout adContainer = render.getMtbBaseLayout();
            // A visible container is hidden but keeps its layout space while the new ad is set up.
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.INVISIBLE);
            }
            mMtbDspRender = render;
            mMtbKitRequest = (AdRequest2) render.getDspRequest();
            processSuccess(render.getAdDataBean(), render);
        } else {
            if (DEBUG) LogUtils.debug(TAG, "[render] meitu params is not complete.");
            onDspRenderFailed();
            onDspRenderFinished();
        }
    }

    @Override
    public DspRequest getRequest() {
        return mMtbKitRequest;
    }

    @Override
    public void renderNativePage(DspLayoutParams render, AdLoadCallback callback) {
        if (DEBUG) LogUtils.info(TAG, "renderNativePage render : " + render);
        // Incomplete params end the call without notifying any callback.
        if (render == null || !render.hasAdContainer() || !render.hasDspRequest()) {
            if (DEBUG) LogUtils.info(TAG, "renderNativePage params is not complete!");
            return;
        }

        mMtbDspRender = render;
        mMtbKitRequest = (AdRequest2) render.getDspRequest();
        SyncLoadApi.request(mMtbKitRequest, MtbAdSetting.getInstance().getConfigKey(), new ApiLoadCallback<SyncLoadApiBean>() {
            @Override
            public void onSuccess(SyncLoadApiBean sync) {
                if (DEBUG) LogUtils.debug(TAG, "processSuccess Loads2sBean : " + sync);
                // Each link of the chain is checked, so a partial response still renders and only
                // the network id copy is skipped.
                if (sync != null && sync.ad_data != null && sync.ad_data.report_info != null && sync.ad_data.report_info.ad_network_id != null) {
                    mMtbKitRequest.setAdNetworkId(sync.ad_data.report_info.ad_network_id);
                }

                render.setDspRequest(mMtbKitRequest);
                // This type routes processSuccess to its "native_page" case, which copies the
                // request's report info onto the ad data.
                render.setRenderType("native_page");

                // A null response passes null ad data, which processSuccess treats as a failed
                // render.
                processSuccess(sync != null ? sync.ad_data : null, render);// 使用从异步加载返回的数据渲染
            }

            @Override
            public void onFailure(int failCode, Exception e) {
                if (DEBUG) LogUtils.debug(TAG, "processFail responseCode : " + failCode + ", e : " + e.getMessage());
                processFail(failCode);
            }
        });

    }

    /**
     * Ends each render path: every early exit reports render failed, render finished and an
     * ad-load failure, in that order.
     */
    private void processSuccess(AdDataBean adDataBean, DspLayoutParams render) {
        if (DEBUG) {
            LogUtils.debug(TAG, "processSuccess() called with: adDataBean = [" + adDataBean + "], render = [" + render + "]");
        }
        SyncLoadParams params = render.getSyncLoadParams();
        // Stays "-1" when the params carry no sync-load params; it is then used for the report and
        // logging.
        String adPositionId = "-1";
        if (params != null) {
            adPositionId = params.getAdPositionId();
        }

        if (adDataBean == null) {
            onDspRenderFailed();
            onDspRenderFinished();
            onAdLoadCallbackFailed();

            if (DEBUG) LogUtils.debug(TAG, "processSuccess adDataBean is null, return.");
            return;
        }

        int ad_imp_type;

        ad_imp_type = adDataBean.ad_imp_type;

        // Falls back to the params' request when neither buildRequest nor a render entry point has
        // set one.
        if (mMtbKitRequest == null) {
            mMtbKitRequest = (AdRequest2) render.getDspRequest();
        }

        MtbBaseLayout adContainer = render.getMtbBaseLayout();
        if (adContainer == null) {
            if (DEBUG) LogUtils.debug(TAG, "processSuccess adContainer is null.");

            onDspRenderFailed();
            onDspRenderFinished();
            onAdLoadCallbackFailed();

            return;
        }

        String adIdeaId = "";
        // An empty render type counts as no ad: the container's ad json is cleared and the failure
        // path runs.
        if (TextUtils.isEmpty(render.getRenderType())) {
            if (DEBUG) LogUtils.warn(TAG, "processSuccess actually no ad, return.");
            adContainer.setAdJson("");// 清空广告数据

            onDspRenderFailed();
            onDspRenderFinished();
            onAdLoadCallbackFailed();

            return;
        }
        switch (render.getRenderType()) {
            case "meitu_cpt_cpm":
                // The idea id comes from the params' ad data, not the argument; without it the ad
                // json is set to an empty string.
                if (render.getAdDataBean() != null) {
                    adIdeaId = render.getAdDataBean().idea_id;
                }
                adContainer.setAdJson(adIdeaId);

                if (DEBUG)
                    LogUtils.debug(TAG, "processSuccess MEITU_CPT_CPM adIdeaId : " + adIdeaId + ", adPositionId : " + adPositionId);
                break;
            case "native_page":
                adContainer.setAdJson("native_page");
                // The native page and "meitu_dsp" cases both mark the container as needing a new
                // render.
                adContainer.setIsNeedRenderNew(true);
                adDataBean.report_info = mMtbKitRequest.getReportInfo();
                if (DEBUG) LogUtils.debug(TAG, "processSuccess NATIVE_PAGE setIsNeedRenderNew(true).");
                break;
            case "meitu_dsp":
                if (render.getAdDataBean() != null) {
                    adIdeaId = render.getAdDataBean().idea_id;
                }
                adContainer.setAdJson(adIdeaId);
                if (DEBUG)
                    LogUtils.debug(TAG, "processSuccess MEITU_DSP 所以必须render new = true. adIdeaId : " + adIdeaId + ", adPositionId : " + adPositionId);
                adContainer.setIsNeedRenderNew(true);
                break;
            // Unknown types, "s2s_cpm" included, leave the container's ad json and render flag as
            // they were.
            default:
                if (DEBUG) LogUtils.warn(TAG, "processSuccess default do nothing.");
                break;
        }
        if (DEBUG)
            LogUtils.debug(TAG, "processSuccess , adIdeaId : " + adIdeaId + "\nreport_info=" + adDataBean.report_info + "\nrender_info=" + adDataBean.render_info);

        // For "s2s_cpm" the sync-load params take the request's DSP name; this line needs non-null
        // sync-load params.
        if ("s2s_cpm".equals(render.getRenderType())) {
            if (DEBUG) LogUtils.debug(TAG, "processSuccess render type is s2s");
            render.getSyncLoadParams().setDspName(render.getDspRequest().getDspName());
        }
        if (DEBUG) {
            LogUtils.error(TAG, "准备开始generate " +
                    " adDataBean ad_imp_type: " + ad_imp_type + "\nadPositionId : " + adPositionId + "\nsaleType : " + render.getDspRequest().getSaleType() + "\nrender的dsp : " + render.getDspName() + "\nclassPathName : " + render.getDspRequest().getClassPathName());
        }
        if (DEBUG) {
            LogUtils.info(TAG, "baseLayout 宽高  width : " + adContainer.getWidth() + ", Height : " + adContainer.getHeight());
        }
        // A gone container is made invisible so it takes part in layout while the generator fills
        // it.
        if (adContainer.getVisibility() == View.GONE) {
            if (DEBUG) LogUtils.info(TAG, "processSuccess adContainer.getVisibility() == View.GONE， 设置为INVISIBLE");
            adContainer.setVisibility(View.INVISIBLE);
        }

        SyncLoadReporter.report(adPositionId, adDataBean.ad_id, adDataBean.idea_id);
        // A generator success tells the request's load callback; a failure reports only a DSP
        // render failure.
        InterstitialGenerator.generate(ad_imp_type, adDataBean, render, new GeneratorCallback() {
            @Override
            public void onGeneratorSuccess() {
                if (DEBUG) LogUtils.debug(TAG, "GeneratorCallback onGeneratorSuccess.");
                if (mMtbKitRequest != null && mMtbKitRequest.getAdLoadCallback() != null) {
                    mMtbKitRequest.getAdLoadCallback().adLoadSuccess();
                }
            }

            @Override
            public void onGeneratorFail() {
                if (DEBUG) LogUtils.debug(TAG, "GeneratorCallback onGeneratorFail.");
                onDspRenderFailed();
            }
        });

        // Render success and finish are reported right after generate returns, whichever generator
        // callback fires.
        onDspRenderSuccess();
        onDspRenderFinished();

        adContainer.setMtbResumeCallback(new MtbReturnCallback() {
            @Override
            public void onReturn(boolean isTimeout) {
                if (DEBUG) LogUtils.debug(TAG, "onReturn() called with: closed = [" + isTimeout + "]");
            }
        });
    }

    public void loadNext(String platform, String pageId, @Nullable LoadNextCallback callback) {

    }

    /**
     * Reports load failure with code 0; the message text is looked up only when the stored params
     * have a container, otherwise null is passed.
     */
    private void onAdLoadCallbackFailed() {
        if (DEBUG) LogUtils.error(TAG, "[onAdLoadCallbackFailed] onAdLoadCallbackFailed");
        if (mMtbKitRequest != null && mMtbKitRequest.getAdLoadCallback() != null) {
            if (DEBUG) LogUtils.error(TAG, "[onAdLoadCallbackFailed] call AdLoadCallback Fail.");
            String message = null;
            if (mMtbDspRender != null && mMtbDspRender.hasAdContainer()) {
                message = DensityUtils.getString(mMtbDspRender.getMtbBaseLayout().getContext(), AdResources.string.mtb_request_fail);
            }
            mMtbKitRequest.getAdLoadCallback().adLoadFail(0, message);
        }
    }

    /**
     * Passes the response code to the request's load callback with the request-failure text from
     * the container's context; without a container nothing is reported.
     */
    private void processFail(int responseCode) {
        MtbBaseLayout adContainer = mMtbDspRender.getMtbBaseLayout();
        if (adContainer == null) {
            if (DEBUG) LogUtils.debug(TAG, "[processFail] adContainer is null");
            return;
        }

        AdLoadCallback callback = mMtbKitRequest.getAdLoadCallback();
        if (callback != null) {
            Context context = adContainer.getContext();
            String message = DensityUtils.getString(context, AdResources.string.mtb_request_fail);
            if (DEBUG)
                LogUtils.debug(TAG, "[processFail] adLoadCallback != null, invoke adLoadFail, responseCode : " + responseCode + ", message : " + message);
            callback.adLoadFail(responseCode, message);
        }
    }


}
