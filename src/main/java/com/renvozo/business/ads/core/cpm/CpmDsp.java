package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.DspBaseAdapter;
import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A third-party DSP run by the CPM schedule: it loads its ad for one config (execute), reports the
 * result to the schedule's callback, and lays the ad out when it wins.
 */
public abstract class CpmDsp extends DspBaseAdapter implements IExecutable, IRenderable {

    protected ConfigInfo.Config mConfig;
    protected ConfigInfo mConfigInfo;
    protected ICpmCallback mCpmCallback;

    /**
     * Set by the DSP once its load has ended either way.
     */
    protected volatile boolean isFinished;

    private volatile boolean mRunning;
    private volatile boolean mCanceled;
    private ICpmListener mCpmListener;
    private boolean mRenderFailed;

    /**
     * @return the request used when the DSP serves the startup ad position; none unless the DSP
     * can serve it
     */
    public DspRequest getStartupRequest(String name) {
        return null;
    }

    public boolean isCancel() {
        return mCanceled;
    }

    /**
     * Starts the DSP's load; subclasses call this first and then load.
     */
    @Override
    public void execute() {
        isFinished = false;
        mCanceled = false;
        mRunning = true;
    }

    /**
     * @return whether the load was started and is neither cancelled nor cleared
     */
    public boolean isRunning() {
        return mRunning && !mCanceled && mCpmCallback != null;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void clear() {
        mRunning = false;
        mCpmCallback = null;
    }

    @Override
    public boolean isCacheAvailable() {
        return false;
    }

    @Override
    public boolean isCacheOwnLoaded() {
        return false;
    }

    @Override
    public void loadNext(String adPositionId, String dspName, LoadNextCallback loadNextCallback) {
        if (loadNextCallback != null) {
            loadNextCallback.onLoadNext(-1);
        }
    }

    @Override
    public void onTimeout() {
        if (mCpmCallback != null && mConfig != null) {
            mCpmCallback.onTimeout(mConfig);
        }
    }

    /**
     * Binds the listener that hears how laying out the winning ad goes.
     */
    public void bindCpmListener(ICpmListener listener) {
        mCpmListener = listener;
        mRenderFailed = false;
    }

    public boolean isRenderFailed() {
        return mRenderFailed;
    }

    protected void onDspSuccess() {
        if (!mCanceled && mCpmCallback != null) {
            mCpmCallback.onSuccess(mConfig);
        }
    }

    protected void onDspDataSuccess() {
        if (!mCanceled && mCpmCallback != null) {
            mCpmCallback.onDataSuccess(mConfig);
        }
    }

    protected void onDspFailure(int errorCode) {
        if (!mCanceled && mCpmCallback != null) {
            mCpmCallback.onFailure(mConfig, errorCode);
        }
    }

    @Override
    protected void onDspRenderFailed() {
        super.onDspRenderFailed();
        if (!mRenderFailed) {
            mRenderFailed = true;
            if (mCpmListener != null) {
                mCpmListener.onCpmRenderFailure();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mCpmListener = null;
    }
}
