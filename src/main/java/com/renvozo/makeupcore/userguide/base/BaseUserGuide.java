package com.renvozo.makeupcore.userguide.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.makeupcore.userguide.component.HighlightShape;
import com.renvozo.makeupcore.userguide.step.UserGuideStep;

/**
 * A user guide step pointing at the view with the given id: a subclass gives the view, its level
 * (1 above the target, otherwise below it), its offsets and its entry animation.
 */
public abstract class BaseUserGuide implements UserGuideStep {

    private final int targetViewId;

    public BaseUserGuide(int targetViewId) {
        this.targetViewId = targetViewId;
    }

    public abstract View createView(LayoutInflater inflater);

    /** 1 puts the guide above the target, any other level below it. */
    public abstract int getGuideLevel();

    public abstract int getOffsetX();

    public abstract int getOffsetY();

    public abstract int getBottomOffset();

    public abstract GuideAnimation getAnimationConfig();

    @Override
    public int getTargetViewId() {
        return targetViewId;
    }

    @Override
    public View createGuideView(LayoutInflater inflater) {
        View view = createView(inflater);
        GuideAnimation animation = getAnimationConfig();
        if (view != null && animation != null) {
            animation.start(view);
        }
        return view;
    }

    @Override
    public int getGravity() {
        return getGuideLevel() == 1 ? Gravity.BOTTOM : Gravity.TOP;
    }

    @Override
    public int getMarginLeft() {
        return getOffsetX();
    }

    @Override
    public int getMarginRight() {
        return 0;
    }

    /** The bottom offset, moved up by the vertical offset. */
    @Override
    public int getMarginBottom() {
        return getBottomOffset() + getOffsetY();
    }

    @Override
    public HighlightShape getHighlightShape() {
        return null;
    }
}
