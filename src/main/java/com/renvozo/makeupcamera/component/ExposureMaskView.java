/*
 * Adds a full-size white view at 30% opacity to the given container, starting hidden, and toggles
 * its visibility on request.
 */
package com.renvozo.makeupcamera.component;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public class ExposureMaskView {
    private View overlay;

    public ExposureMaskView(@NonNull ViewGroup container) {
        overlay = new View(container.getContext());
        overlay.setBackgroundColor(0xffffffff);
        overlay.setAlpha(0.3f);
        overlay.setVisibility(View.GONE);

        container.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show() {
        // Moving it to the front first keeps it above any siblings added after construction.
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }
}
