package com.renvozo.mtmfgj.home.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bubbles over home's entries with the text the server gave for them (MainPopHelper). A bubble
 * sits above its entry inside the given parent and goes away, for good, when tapped.
 */
public class AirBubblesUtil {

    public enum AirBubble {
        SELFIE(1), V3_SENIOR(2), V3_TRY(3);

        final int iconType;

        AirBubble(int iconType) {
            this.iconType = iconType;
        }
    }

    private final Context context;

    public AirBubblesUtil(Context context) {
        this.context = context;
    }

    public void attach(final AirBubble bubble, final View anchor, final ViewGroup parent) {
        final String text = MainPopHelper.getUnshownPop(bubble.iconType);
        if (TextUtils.isEmpty(text) || anchor == null || parent == null) {
            return;
        }
        final TextView bubbleView = new TextView(context);
        bubbleView.setText(text);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setTextSize(11);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        bubbleView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF5A7E);
        background.setCornerRadius(padding * 2);
        bubbleView.setBackgroundDrawable(background);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(bubbleView);
                MainPopHelper.markShown(bubble.iconType);
            }
        });
        ViewGroup.LayoutParams params = parent instanceof RelativeLayout
                ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(bubbleView, params);
        bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bubbleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bubbleView.setX(anchor.getX() + (anchor.getWidth() - bubbleView.getWidth()) / 2f);
                bubbleView.setY(Math.max(0, anchor.getY() - bubbleView.getHeight()));
            }
        });
    }
}
