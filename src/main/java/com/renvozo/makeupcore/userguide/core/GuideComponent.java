package com.renvozo.makeupcore.userguide.core;

import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.makeupcore.userguide.component.HighlightShape;

/**
 * One part of a guide: a view placed next to a target view of the screen, and the shape in which
 * the target shows through the dim cover.
 */
public interface GuideComponent {

    /** The id of the view that the component points at. */
    int getTargetViewId();

    View createGuideView(LayoutInflater inflater);

    /**
     * Where the view goes against the target: {@link android.view.Gravity#TOP} above it, otherwise
     * below it; centred on the target.
     */
    int getGravity();

    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();

    /** The cut-out around the target, or null for none. */
    HighlightShape getHighlightShape();
}
