/*
 * A share panel base fragment that inflates a layout picked by the subclass and shrinks it so that
 * an inner content view fits above the share area. onCreateView keeps the inflated root in
 * contentView. onViewCreated makes that root swallow touches and watches the content view's
 * height. Each time the height changes it calls adjustScale with the content width and the root
 * height. Outside code can also call adjustScale, but it does nothing until the view has been
 * inflated.
 */
package com.renvozo.makeupassistant.share.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupcore.base.BaseFragment;

public abstract class BaseSharePanel extends BaseFragment {

    /**
     * Content height seen at the last layout pass. It starts at 0, so the first layout with a
     * nonzero height rescales. Later passes rescale only when the height actually changes.
     */
    private int lastHeight;
    private View contentView;

    protected abstract int getLayoutId();

    protected abstract int getContentId();

    /**
     * Scale is the room left (container height minus the share-area height and top-margin dimens)
     * divided by the content height, capped at 1 so the panel only shrinks. Example: container
     * 1000, dimens 300 in total, content 875 gives 700/875 = 0.8. A content height of 0 gives a
     * float infinity, which the cap turns into 1.
     */
    public void adjustScale(int containerWidth, int containerHeight) {
        if (contentView != null) {
            int contentHeight = contentView.findViewById(getContentId()).getHeight();
            int actualContentHeight = containerHeight - getResources().getDimensionPixelSize(AppResources.Dimens.assistant_share_height) - getResources()
                    .getDimensionPixelSize(AppResources.Dimens.assistant_share_top_margin);
            float scale = Math.min((float) actualContentHeight / (float) contentHeight, 1f);
            // Pivot at the top centre, so shrinking keeps the top edge fixed and the content
            // centred across the width.
            contentView.setPivotY(0f);
            contentView.setPivotX(containerWidth / 2f);
            contentView.setScaleX(scale);
            contentView.setScaleY(scale);
        }
    }

    public View getContentView() {
        return contentView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch on the panel, so none reaches the views underneath
        // it.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(getContentId()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int currentHeight = bottom - top;
                if (lastHeight != currentHeight) {
                    lastHeight = currentHeight;
                    // The content view's own width serves as the container width for the
                    // horizontal pivot. The root's height serves as the height budget.
                    adjustScale(right - left, view.getHeight());
                }
            }
        });
    }
}
