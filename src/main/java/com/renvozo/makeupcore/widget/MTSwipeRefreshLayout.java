package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The app's pull-to-refresh layout; it also tells a {@link TouchCallback} when a touch ends.
 */
public class MTSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface TouchCallback {
        void onTouchUp();
    }

    private TouchCallback touchCallback;

    public MTSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MTSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchCallback != null) {
            touchCallback.onTouchUp();
        }
        return handled;
    }
}
