package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's ad container. A subclass inflates its template into {@link #mRlContainer} and binds
 * the template views; platform managers then fill those views, or add a platform's own view
 * (banner, native ad view, AdChoices), which is dropped again by {@link #removeOldAdContentView()}
 * before the next ad is shown.
 */
public abstract class BaseAdView extends RelativeLayout {

    protected RelativeLayout mRlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected TextView mTvButton;
    protected ImageView mIvIcon;
    protected ImageView mIvAdChoices;
    protected View mViewPlatformAdChoices;
    protected View mRlBottomContainer;
    protected RelativeLayout mRlFacebookAdChoices;

    /**
     * Views that belong to the ad shown last and not to the template.
     */
    private final List<View> mOldAdContentViews = new ArrayList<>();

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the template into {@link #mRlContainer} without attaching it, and binds its views.
     */
    public abstract void inflateContentView();

    /**
     * Puts the inflated template into this view, once.
     */
    public void addContentView() {
        if (mRlContainer != null && mRlContainer.getParent() != this) {
            separateContentView();
            addView(mRlContainer);
        }
    }

    /**
     * Takes the template out of whatever parent it has, so that it can be put into another one.
     */
    public void separateContentView() {
        if (mRlContainer != null && mRlContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRlContainer.getParent()).removeView(mRlContainer);
        }
    }

    /**
     * Drops the views the previous ad added.
     */
    public void removeOldAdContentView() {
        for (View view : mOldAdContentViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        mOldAdContentViews.clear();
    }

    /**
     * Adds a platform's own ad view (a banner, for instance) into this view.
     */
    public void addThirdPartyNativeAdView(View adView, ViewGroup.LayoutParams params) {
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (params != null) {
            addView(adView, params);
        } else {
            addView(adView);
        }
        mOldAdContentViews.add(adView);
    }

    /**
     * Adds the platform's AdChoices view into the given parent, at the place of the template's
     * placeholder when params are given.
     */
    public void addFacebookAdChoices(View adChoicesView, ViewGroup parent, RelativeLayout.LayoutParams params) {
        if (adChoicesView == null || parent == null) {
            return;
        }
        if (params != null) {
            parent.addView(adChoicesView, params);
        } else {
            parent.addView(adChoicesView);
        }
        mOldAdContentViews.add(adChoicesView);
    }

    /**
     * Adds the platform's native ad view, which wraps the template, into this view.
     */
    public void addGoogleNativeAdView(View googleNativeAdView) {
        addThirdPartyNativeAdView(googleNativeAdView, null);
    }

    public ImageView getIvAdChoices() {
        return mIvAdChoices;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public View getRlBottomContainer() {
        return mRlBottomContainer;
    }

    public RelativeLayout getRlContainer() {
        return mRlContainer;
    }

    public RelativeLayout getRlFacebookAdChoices() {
        return mRlFacebookAdChoices;
    }

    public TextView getTvButton() {
        return mTvButton;
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public View getViewPlatformAdChoices() {
        return mViewPlatformAdChoices;
    }
}
