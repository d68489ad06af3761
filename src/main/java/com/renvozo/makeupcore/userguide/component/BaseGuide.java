package com.renvozo.makeupcore.userguide.component;

import com.renvozo.makeupcore.userguide.core.GuideComponent;

/** A guide component pointing at the view with the given id. */
public abstract class BaseGuide implements GuideComponent {

    private final int targetViewId;

    public BaseGuide(int targetViewId) {
        this.targetViewId = targetViewId;
    }

    @Override
    public int getTargetViewId() {
        return targetViewId;
    }
}
