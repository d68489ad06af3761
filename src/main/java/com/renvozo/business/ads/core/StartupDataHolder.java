package com.renvozo.business.ads.core;

import android.app.Activity;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbCompleteCallback;

import java.lang.ref.WeakReference;

/**
 * What the host hands the startup ad page: the startup ad position and its click and complete
 * callbacks; the page registers itself while it is open.
 */
public class StartupDataHolder {

    private static final StartupDataHolder INSTANCE = new StartupDataHolder();

    private String mAdPositionId;
    private MtbClickCallback mClickCallback;
    private MtbCompleteCallback mCompleteCallback;
    private WeakReference<Activity> mActivity;

    public static StartupDataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized String getAdPositionId() {
        return mAdPositionId != null ? mAdPositionId : AdsConfigManager.getInstance().getStartupAdPositionId();
    }

    public synchronized void setAdPositionId(String adPositionId) {
        mAdPositionId = adPositionId;
    }

    public synchronized MtbClickCallback getClickCallback() {
        return mClickCallback;
    }

    public synchronized void setClickCallback(MtbClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    public synchronized MtbCompleteCallback getCompleteCallback() {
        return mCompleteCallback;
    }

    public synchronized void setCompleteCallback(MtbCompleteCallback completeCallback) {
        mCompleteCallback = completeCallback;
    }

    public synchronized Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    public synchronized void setActivity(Activity activity) {
        mActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /**
     * Forgets the page once it is gone; the host's settings stay.
     */
    public synchronized void release() {
        mActivity = null;
    }
}
