package com.renvozo.makeupcore.userguide.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A guide over a screen: a dim cover over the container view, with each component's target
 * showing through and the component's view next to it. A tap dismisses the guide when it
 * auto-dismisses (or anywhere outside the views when the outside is touchable).
 */
public class Guide {

    private final Activity activity;
    private final int containerId;
    private final boolean autoDismiss;
    private final boolean outsideTouchable;
    private final List<GuideComponent> components;
    private final OnGuideDismissListener dismissListener;
    private Cover cover;

    public Guide(Activity activity, int containerId, boolean autoDismiss, boolean outsideTouchable,
                 List<GuideComponent> components, OnGuideDismissListener dismissListener) {
        this.activity = activity;
        this.containerId = containerId;
        this.autoDismiss = autoDismiss;
        this.outsideTouchable = outsideTouchable;
        this.components = components;
        this.dismissListener = dismissListener;
    }

    public boolean isShowing() {
        return cover != null && cover.getParent() != null;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        View container = activity.findViewById(containerId);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) container;
        cover = new Cover(activity, parent);
        parent.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : components) {
            View guideView = component.createGuideView(inflater);
            if (guideView != null) {
                cover.addComponent(component, guideView);
            }
        }
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss || outsideTouchable) {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        if (cover != null && cover.getParent() instanceof ViewGroup) {
            ((ViewGroup) cover.getParent()).removeView(cover);
            cover = null;
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /** The dim cover with the cut-outs; lays the component views out around their targets. */
    private final class Cover extends FrameLayout {

        private final ViewGroup container;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final java.util.Map<View, GuideComponent> views = new java.util.LinkedHashMap<>();

        Cover(Context context, ViewGroup container) {
            super(context);
            this.container = container;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
        }

        void addComponent(GuideComponent component, View view) {
            views.put(view, component);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private RectF targetRect(GuideComponent component) {
            View target = container.findViewById(component.getTargetViewId());
            if (target == null) {
                return null;
            }
            int[] targetLoc = new int[2];
            int[] coverLoc = new int[2];
            target.getLocationInWindow(targetLoc);
            getLocationInWindow(coverLoc);
            float left = targetLoc[0] - coverLoc[0];
            float top = targetLoc[1] - coverLoc[1];
            return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            for (java.util.Map.Entry<View, GuideComponent> entry : views.entrySet()) {
                View view = entry.getKey();
                GuideComponent component = entry.getValue();
                RectF rect = targetRect(component);
                if (rect == null) {
                    continue;
                }
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                int x = (int) (rect.centerX() - width / 2f) + component.getMarginLeft() - component.getMarginRight();
                int y;
                if ((component.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                    y = (int) rect.top - height - component.getMarginBottom() + component.getMarginTop();
                } else {
                    y = (int) rect.bottom + component.getMarginTop() - component.getMarginBottom();
                }
                view.layout(x, y, x + width, y + height);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            for (GuideComponent component : views.values()) {
                RectF rect = targetRect(component);
                if (rect != null && component.getHighlightShape() != null) {
                    component.getHighlightShape().draw(canvas, rect, clearPaint);
                }
            }
        }
    }
}
