package com.renvozo.makeupcore.userguide.animation;

import android.view.View;

import com.renvozo.makeupcore.userguide.base.GuideAnimation;

/**
 * The guide view fades in over the duration (ms) after the delay (ms), moving up by the given
 * distance (px) as it comes; all 0 shows it at once.
 */
public class SimpleGuideAnimation implements GuideAnimation {

    private final int duration;
    private final int delay;
    private final int distance;

    public SimpleGuideAnimation(int duration, int delay, int distance) {
        this.duration = duration;
        this.delay = delay;
        this.distance = distance;
    }

    @Override
    public void start(View guideView) {
        if (duration <= 0) {
            return;
        }
        guideView.setAlpha(0f);
        guideView.setTranslationY(distance);
        guideView.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(duration).start();
    }
}
