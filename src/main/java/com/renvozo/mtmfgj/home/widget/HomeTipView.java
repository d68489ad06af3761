package com.renvozo.mtmfgj.home.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tip laid over the top of home, from an operate push. Tapping it closes it.
 */
public class HomeTipView extends TextView {

    /**
     * @return the tip, added to the activity's content but hidden; null when the activity has no
     * content frame yet
     */
    public static HomeTipView create(Activity activity, AttributeSet attrs) {
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout)) {
            return null;
        }
        HomeTipView tip = new HomeTipView(activity, attrs);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        ((FrameLayout) content).addView(tip, params);
        return tip;
    }

    public HomeTipView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xE6333333);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        setText(message);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
