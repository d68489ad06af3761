package com.renvozo.mtcpdownload.ui.callback;

import android.view.View;

/**
 * Ignores clicks that follow the previous accepted click within 500 ms.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * Starting at zero lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Strictly greater, so a click exactly 500 ms later is dropped. Dropped clicks do not
        // restart the window.
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }

    protected abstract void onThrottledClick(View v);
}
