package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container an ad is rendered into, with the page's lifecycle (start, pause, stop) and the
 * presenter that reports when the rendered ad is really on screen.
 */
public class BaseLayout extends FrameLayout {

    private WindowAttachPresenter mWindowAttachPresenter;
    private boolean mStarted;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindWindowAttachPresenter(WindowAttachPresenter windowAttachPresenter) {
        mWindowAttachPresenter = windowAttachPresenter;
        if (windowAttachPresenter != null) {
            windowAttachPresenter.attach(this);
        }
    }

    public WindowAttachPresenter getWindowAttachPresenter() {
        return mWindowAttachPresenter;
    }

    public void start() {
        mStarted = true;
    }

    public void pause() {
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
