package com.renvozo.makeupcore.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A guide bubble shown next to a view, which bobs up and down (or sideways) to draw the eye: the
 * motion repeats repeatCount times (-1 for ever) and, with dismiss-on-end, the bubble goes away
 * when it stops. A tap on the bubble closes it. Built with {@link Builder}.
 */
public class AnimatedPopupWindow {

    /** Direction of the motion: up and down, or left and right. */
    public static final int DIRECTION_VERTICAL = 0;
    public static final int DIRECTION_HORIZONTAL = 1;

    private final PopupWindow popupWindow;
    private final View contentView;
    private final Builder builder;

    private AnimatedPopupWindow(Builder builder) {
        this.builder = builder;
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int offsetPx() {
        return (int) (builder.offset * 4 * builder.context.getResources().getDisplayMetrics().density);
    }

    private void animate() {
        float distance = 6 * builder.context.getResources().getDisplayMetrics().density;
        boolean horizontal = builder.direction == DIRECTION_HORIZONTAL;
        TranslateAnimation animation = new TranslateAnimation(0, horizontal ? distance : 0, 0, horizontal ? 0 : distance);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(builder.repeatCount < 0 ? Animation.INFINITE : builder.repeatCount * 2 + 1);
        if (builder.dismissOnEnd) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        contentView.startAnimation(animation);
    }

    private boolean canShow(View anchor) {
        return anchor != null && anchor.getWindowToken() != null;
    }

    /** Shows the bubble below the anchor. */
    public void showAsDropDown(View anchor) {
        if (!canShow(anchor)) {
            return;
        }
        popupWindow.showAsDropDown(anchor, 0, offsetPx(), builder.gravity);
        animate();
    }

    /** Shows the bubble above the anchor. */
    public void showAbove(View anchor) {
        if (!canShow(anchor)) {
            return;
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        int y = location[1] - contentView.getMeasuredHeight() - offsetPx();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        animate();
    }

    public void show(View anchor) {
        showAbove(anchor);
    }

    public void showAt(View anchor) {
        showAbove(anchor);
    }

    public void showAtBottom(View anchor) {
        showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        contentView.clearAnimation();
        if (popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
                // the window is already gone
            }
        }
    }

    public static class Builder {

        private final Context context;
        private int layoutRes;
        private int offset;
        private int repeatCount = 3;
        private int direction = DIRECTION_VERTICAL;
        private int gravity = Gravity.TOP | Gravity.START;
        private boolean dismissOnEnd;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setContentLayout(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        /** Gap between the anchor and the bubble, in steps of 4 dp. */
        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /** How often the motion repeats; -1 for ever. */
        public Builder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /** Gravity of the bubble against the anchor (a {@link Gravity} value). */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAlignment(int alignment) {
            return setGravity(alignment);
        }

        public Builder setDismissOnEnd(boolean dismissOnEnd) {
            this.dismissOnEnd = dismissOnEnd;
            return this;
        }

        public AnimatedPopupWindow build() {
            return new AnimatedPopupWindow(this);
        }
    }
}
