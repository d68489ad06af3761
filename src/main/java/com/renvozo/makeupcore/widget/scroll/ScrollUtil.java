package com.renvozo.makeupcore.widget.scroll;

import android.widget.HorizontalScrollView;

/** Scroll position helpers. */
public class ScrollUtil {

    /** Scrolls back to the start. */
    public static void resetScroll(HorizontalScrollView scrollView) {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
