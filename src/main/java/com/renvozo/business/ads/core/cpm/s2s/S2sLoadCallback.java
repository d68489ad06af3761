package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvozo.business.ads.core.material.downloader.DownloadCallback;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.core.material.downloader.MaterialRequest;

/**
 * Waits for all materials of one DSP ad and then tells the DSP once, on the main thread: success
 * when every material is there, else the first failure's code. Cancelling silences it.
 */
public class S2sLoadCallback implements MaterialRequest.Listener, MaterialDownloader.UrlCounter {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mStart = SystemClock.elapsedRealtime();
    private final String mDspName;
    private final Object mAdType;
    private DownloadCallback mCallback;
    private int mTotal = -1;
    private int mDone;
    private boolean mReported;

    public S2sLoadCallback(DownloadCallback callback, Object adType, String dspName) {
        mCallback = callback;
        mAdType = adType;
        mDspName = dspName;
    }

    public String getDspName() {
        return mDspName;
    }

    public Object getAdType() {
        return mAdType;
    }

    @Override
    public synchronized void setTotal(int total) {
        mTotal = total;
        if (total >= 0 && mDone >= total) {
            report(true, 0);
        }
    }

    @Override
    public synchronized void onComplete(String url, int code) {
        mDone++;
        if (mTotal >= 0 && mDone >= mTotal) {
            report(true, 0);
        }
    }

    @Override
    public synchronized void onError(int code, String status) {
        report(false, code);
    }

    public synchronized void cancel() {
        mCallback = null;
        mReported = true;
    }

    private void report(final boolean success, final int code) {
        if (mReported) {
            return;
        }
        mReported = true;
        final DownloadCallback callback = mCallback;
        final long time = SystemClock.elapsedRealtime() - mStart;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess(false, time);
                } else {
                    callback.onError(code, time);
                }
            }
        });
    }
}
