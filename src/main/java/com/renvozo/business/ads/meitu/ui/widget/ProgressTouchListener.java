package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * Turns a tap on an ad's download bar into a click on the ad, with the element's link.
 */
public class ProgressTouchListener implements View.OnTouchListener {

    /**
     * Hears the taps.
     */
    public interface ProgressTouchCallback {
        void onAdViewClick2(Context context, Uri uri, View view);
    }

    private final View mView;
    private final int mContainerWidth;
    private final int mContainerHeight;
    private final AdDataBean.ElementsBean mElement;
    private final SyncLoadParams mParams;
    private ProgressTouchCallback mTouchCallback;

    public ProgressTouchListener(View view, int containerWidth, int containerHeight, AdDataBean.ElementsBean element,
                                 SyncLoadParams params) {
        mView = view;
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mElement = element;
        mParams = params;
    }

    public void setTouchCallback(ProgressTouchCallback touchCallback) {
        mTouchCallback = touchCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mTouchCallback != null) {
            String link = mElement == null ? null : mElement.link_instructions;
            Uri uri = TextUtils.isEmpty(link) ? Uri.EMPTY : Uri.parse(link);
            mTouchCallback.onAdViewClick2(v.getContext(), uri, v);
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
