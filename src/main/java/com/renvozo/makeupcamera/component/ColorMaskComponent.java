/*
 * Adds a hidden view in one solid colour that fills the given container, and shows it over the
 * container's other children or hides it again.
 */
package com.renvozo.makeupcamera.component;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用来在容器上
 * 做整块的色块覆盖
 */
public class ColorMaskComponent {

    private View maskView;

    public ColorMaskComponent(@NonNull ViewGroup countainer) {
        maskView = new View(countainer.getContext());
        maskView.setBackgroundColor(Color.parseColor("#FDCDCD"));
        maskView.setVisibility(View.GONE);
        countainer.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show() {
        // Needed because children added to the container after the constructor would otherwise
        // draw above the mask.
        maskView.bringToFront();
        maskView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        maskView.setVisibility(View.GONE);
    }
}
