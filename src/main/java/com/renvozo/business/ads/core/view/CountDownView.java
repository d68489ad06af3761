package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.utils.DensityUtils;

/**
 * The skip button of a DSP's startup ad: it counts down the seconds the ad stays, and a tap or the
 * end of the count skips the ad (the startup layout's skip callback). The DSP reports the tap.
 *
 * @param <T> the DSP's ad data
 */
public abstract class CountDownView<T> extends TextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup mParentView;
    private T mAdData;
    private DspRequest mRequest;
    private SyncLoadParams mLoadParams;
    private int mSecondsLeft;
    private boolean mFinished;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                finish();
            } else {
                showSeconds();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context, ViewGroup parentView, T adData, DspRequest request, SyncLoadParams loadParams) {
        super(context);
        mParentView = parentView;
        mAdData = adData;
        mRequest = request;
        mLoadParams = loadParams;
        init();
        if (parentView != null) {
            int margin = DensityUtils.dpToPx(context, 16);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            params.setMargins(margin, margin, margin, margin);
            parentView.addView(this, params);
        }
    }

    private void init() {
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        int padding = DensityUtils.dpToPx(getContext(), 8);
        setPadding(padding, padding / 2, padding, padding / 2);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClick();
                finish();
            }
        });
    }

    /**
     * Reports the tap on the skip button to the DSP's statistics.
     */
    protected abstract void onReportClick();

    /**
     * @return how long (ms) the startup ad stays
     */
    protected abstract int getStartupCountMillsDuration();

    public void start() {
        mFinished = false;
        mSecondsLeft = Math.max(1, (getStartupCountMillsDuration() + 999) / 1000);
        showSeconds();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    private void showSeconds() {
        setText(mSecondsLeft + "s");
    }

    private void finish() {
        mHandler.removeCallbacks(mTick);
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mParentView instanceof VideoBaseLayout) {
            VideoBaseLayout layout = (VideoBaseLayout) mParentView;
            if (layout.getSkipFinishCallback() != null) {
                layout.getSkipFinishCallback().onFinish();
            }
        }
    }

    public T getAdData() {
        return mAdData;
    }

    public DspRequest getRequest() {
        return mRequest;
    }

    public SyncLoadParams getLoadParams() {
        return mLoadParams;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
