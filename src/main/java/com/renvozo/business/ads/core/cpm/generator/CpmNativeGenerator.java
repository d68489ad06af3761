package com.renvozo.business.ads.core.cpm.generator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * Builds the views of a third-party native ad into the ad layout, in the DSP's ui style.
 *
 * @param <A> the DSP's loaded ad
 */
public abstract class CpmNativeGenerator<A> {

    protected ConfigInfo.Config mConfig;
    protected DspRequest mRequest;
    protected DspLayoutParams mLayoutParams;
    protected A mAd;
    private View mAdView;

    protected CpmNativeGenerator(ConfigInfo.Config config, DspRequest request, DspLayoutParams layoutParams, A ad) {
        mConfig = config;
        mRequest = request;
        mLayoutParams = layoutParams;
        mAd = ad;
    }

    /**
     * @return the ad's view, or null when the ad has nothing to show in this style
     */
    protected abstract View createAdView(Context context, A ad);

    /**
     * A plain ad view: the picture (when there is one), then a text view for each text, laid out in
     * the orientation given.
     */
    protected static View simpleAdView(Context context, int orientation, String imageUrl, CharSequence... texts) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(orientation);
        if (imageUrl != null) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            Glide.with(context).load(imageUrl).into(imageView);
            root.addView(imageView);
        }
        for (CharSequence text : texts) {
            TextView textView = new TextView(context);
            textView.setText(text);
            root.addView(textView);
        }
        return root;
    }

    public void generate() {
        generate(null);
    }

    public void generate(GeneratorCallback callback) {
        MtbBaseLayout layout = mLayoutParams == null ? null : mLayoutParams.getLayout();
        View view = layout == null || mAd == null ? null : createAdView(layout.getContext(), mAd);
        if (view == null) {
            if (callback != null) {
                callback.onGeneratorFail();
            }
            return;
        }
        layout.removeAllViews();
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setVisibility(View.VISIBLE);
        mAdView = view;
        if (callback != null) {
            callback.onGeneratorSuccess();
        }
    }

    /**
     * Drops the references; the views stay.
     */
    public void release() {
        mLayoutParams = null;
        mAd = null;
    }

    /**
     * Takes the ad's view out of the layout and drops the references.
     */
    public void destroy() {
        if (mAdView != null && mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView = null;
        release();
    }
}
