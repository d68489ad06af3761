package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.view.View;
import android.widget.TextView;

/**
 * The native ad page's title bar: a back button, the title, and a button that closes all ad
 * pages.
 */
public class TitleBar {

    private final View mBackView;
    private final TextView mTitleView;
    private final View mCloseAllView;

    TitleBar(View backView, TextView titleView, View closeAllView) {
        mBackView = backView;
        mTitleView = titleView;
        mCloseAllView = closeAllView;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public View getCloseAllView() {
        return mCloseAllView;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setOnCloseAllClickListener(View.OnClickListener listener) {
        mCloseAllView.setOnClickListener(listener);
    }
}
