package com.renvozo.makeupcore.userguide.base;

import android.view.View;

/** How a guide view comes in. */
public interface GuideAnimation {

    /** Starts the entry animation on the guide view. */
    void start(View guideView);
}
