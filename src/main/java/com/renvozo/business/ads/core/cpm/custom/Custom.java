/*
 * Adapts a custom DSP into the ad pipeline. buildRequest reads the node's bundle to choose between
 * an interstitial style (type 1) and a full-size style (type 0), and stores a CustomRequest.
 * layout later reads that request to build the matching container inside the host MtbBaseLayout.
 * The ad content is not drawn here: the container is handed to the layout's MtbCustomCallback, and
 * taps on it go to CustomClickHelper with the same request and SyncLoadParams, so buildRequest
 * must run before layout.
 */
package com.renvozo.business.ads.core.cpm.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbCustomCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.dsp.DspBaseAdapter;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.interstitial.RoundCornerFrameLayout;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.XmlUtils;

import java.util.Collection;

import org.w3c.dom.Node;

public class Custom extends DspBaseAdapter implements IRenderable {

    private static final String TAG = "Custom";
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Created by buildRequest and read by getRequest and layout; it stays null until buildRequest
     * has run.
     */
    private CustomRequest customRequest;

    /**
     * Left empty; this adapter draws only through layout.
     */
    @Override
    public void renderNativePage(DspLayoutParams renderCPMParams, AdLoadCallback adLoadCallback) {
    }

    @Override
    public void buildRequest(String adNetworkId, String adId, DspNode dspNode) {
        String uiType = null;
        // A null node, or a node without a bundle, leaves uiType null, which selects type 0 below.
        Collection<Node> bundleNode = dspNode != null ? dspNode.bundle : null;
        if (bundleNode != null) {
            Collection<Node> nodeList = dspNode.bundle;
            for (Node childNode : nodeList) {
                // The value found so far is fed into each lookup, and the result after the last
                // child is what decides the type.
                uiType = XmlUtils.getAttributeValue(childNode, "ui_type", uiType);
            }
        }
        int type;
        // Only the exact string ui_type_interstitial gives type 1; any other value, including
        // null, gives 0. Calling equals on the literal keeps a null uiType from throwing.
        if ("ui_type_interstitial".equals(uiType)) {
            type = 1;
        } else {
            type = 0;
        }
        // adNetworkId becomes the request's ad id and adId its idea id.
        customRequest = new CustomRequest.Builder().setAdId(adNetworkId).setAdIdeaId(adId).setType(type).build();
    }

    @Override
    public DspRequest getRequest() {
        return customRequest;
    }

    @Override
    public void layout(final DspLayoutParams layoutParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] meiyin render is null ? " + (layoutParams == null) + ", render has mtbbaselayout ? "
                            + (layoutParams != null && layoutParams.hasLayout()));
        }
        // Nothing is rendered without a host layout and SyncLoadParams; the click handlers below
        // need the SyncLoadParams.
        if (layoutParams == null || !layoutParams.hasLayout() || layoutParams.getSyncLoadParams() == null) {
            return;
        }

        final SyncLoadParams syncLoadParams = layoutParams.getSyncLoadParams();
        final MtbBaseLayout layout = layoutParams.getLayout();
        MtbCustomCallback customCallback = layout.getMtbCustomCallback();
        // The host must supply an MtbCustomCallback, since it is what fills the container; without
        // one the method returns before any view is removed, so the layout is left as it was.
        boolean isFullCallback = customCallback != null;
        if (!isFullCallback) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] meiyin MtbBaseLayout has MtbCustomCallback ? "
                                + (customCallback == null));
            }
            return;
        }

        // Installs a resume callback that does nothing.
        layout.setMtbResumeCallback(new MtbReturnCallback() {
            @Override
            public void onReturn(boolean hasDownloadApp) {
            }
        });
        // 清除原有View
        layout.removeAllViews();
        // interstitialContainer gets the ad and the tap handling. ViewCollectionContainer is set
        // only in the type 1 branch, where its background is changed before and after the custom
        // callback runs.
        RoundCornerFrameLayout interstitialContainer = null;// 角标流缩放容器
        ViewGroup ViewCollectionContainer = null;
        // 根据type不同，展示不同样式
        if (customRequest.getType() == 1) {
            // 加载角标流外层布局
            LayoutInflater.from(layout.getContext()).inflate(
                            R.layout.mtb_main_interstital_root_view, layout);
            // 角标流容器布局
            interstitialContainer = layout.findViewById(R.id.mtb_interstitial_root_view);
            // 角标流收集容器布局
            ViewCollectionContainer = layout.findViewById(R.id.mtb_interstitial_round_corner);
            // 角标流收集容器背景
            ViewCollectionContainer.setBackgroundResource(R.drawable.mtb_main_bg_interstitial_no_stroke);

            // A single tap anywhere in the container reports a click through CustomClickHelper
            // with the request built earlier.
            interstitialContainer.setSingleTapListener(new RoundCornerFrameLayout.SingleTapListener() {
                @Override
                public void onSingleTap() {
                    CustomClickHelper.click(customRequest, syncLoadParams);
                }
            });
            // 角标流关闭按钮
            ImageView imageView = layout.findViewById(R.id.mtb_interstitial_img_close_button);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[ABTest] The close image has been clicked!");
                    }
                    // The close callback is read when the click happens, not when the listener is
                    // set; with none set, the click only logs.
                    MtbCloseCallback closeCallback = layout.getMtbCloseCallback();
                    if (closeCallback != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[ABTest] The close callback calls!");
                        }
                        closeCallback.onCloseClick(v);
                    }
                }
            });
        } else {
            // 设置布局高度为match_parent
            layout.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
            // 设置角标流容器布局
            interstitialContainer = new RoundCornerFrameLayout(layout.getContext());
            interstitialContainer.setSingleTapListener(new RoundCornerFrameLayout.SingleTapListener() {
                @Override
                public void onSingleTap() {
                    CustomClickHelper.click(customRequest, syncLoadParams);
                }
            });
            // 将套圈流视图放入外层布局，以实现相应圆角效果
            layout.addView(interstitialContainer, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Hands the prepared container to the host to draw the ad into. For type 1 this is the
        // inflated container; otherwise it is the one created above.
        customCallback.onCustomLayout(layoutParams.getAdDataBean(), interstitialContainer,
                syncLoadParams);

        // Once the host has filled the container, the type 1 background switches from the
        // no-stroke drawable set earlier to the regular interstitial one.
        if (customRequest.getType() == 1 && ViewCollectionContainer != null) {
            ViewCollectionContainer
                            .setBackgroundResource(R.drawable.mtb_main_bg_interstitial);
        }

        if (isFullCallback) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] meiyin callback invoked");
            }
        }
    }

    @Override
    public String toString() {
        return "Custom{" +
                        ", customRequest=" + customRequest +
                        '}';
    }
}
