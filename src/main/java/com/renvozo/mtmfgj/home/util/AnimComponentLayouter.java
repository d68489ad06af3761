package com.renvozo.mtmfgj.home.util;

import android.view.View;

import com.renvozo.mtmfgj.home.widget.halloween.AnimComponentView;

/**
 * Holds the Halloween page's animated entries (setting, selfie, makeup, try-on, guide) and starts
 * their entrance animations together.
 */
public class AnimComponentLayouter {

    private AnimComponentView setting;
    private AnimComponentView selfie;
    private AnimComponentView makeup;
    private AnimComponentView tryon;
    private AnimComponentView guide;

    public void setSetting(AnimComponentView setting) {
        this.setting = setting;
    }

    public void setSelfie(AnimComponentView selfie) {
        this.selfie = selfie;
    }

    public void setMakeup(AnimComponentView makeup) {
        this.makeup = makeup;
    }

    public void setTryon(AnimComponentView tryon) {
        this.tryon = tryon;
    }

    public void setGuide(AnimComponentView guide) {
        this.guide = guide;
    }

    public void startAll() {
        for (AnimComponentView view : new AnimComponentView[]{setting, selfie, makeup, tryon, guide}) {
            if (view != null && view.getVisibility() == View.VISIBLE && !view.isRunning()) {
                view.start();
            }
        }
    }
}
