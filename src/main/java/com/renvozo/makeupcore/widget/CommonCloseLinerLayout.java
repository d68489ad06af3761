/*
 * Gives a vertical-swipe dialog container that closes through a listener when the user flings down
 * or taps a close button added after inflation. onInterceptTouchEvent takes over the gesture once
 * the finger moves vertically beyond the touch slop. From then on, onTouchEvent sends the events
 * to a GestureDetector whose fling callback checks the downward distance.
 * setCanFlingDownClose(false) returns both touch methods to plain LinearLayout behaviour.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.AppResources;

/**
 * 下拉关闭
 */
public class CommonCloseLinerLayout extends LinearLayout {

    private float lastTouchX;
    private float lastTouchY;
    private float touchSlop;

    private GestureDetector gestureDetector;
    /**
     * Shared by the close button and the fling callback; both check it for null, so no listener
     * means nothing happens.
     */
    public OnCloseListener onCloseListener;
    private boolean canFlingDownClose = true;

    public CommonCloseLinerLayout(Context context) {
        super(context);
        init(context);
    }

    public CommonCloseLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonCloseLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new CloseGestureListener());
    }


    @Override
    protected void onFinishInflate() {
        // Adds 40dp of top padding and appends the close icon after any inflated children, with a
        // 35dp top margin, so the icon comes last in the layout order.
        super.onFinishInflate();
        setPadding(0, DensityUtil.dpToPx(40.0F), 0, 0);

        ImageView imageView = new ImageView(getContext());
        imageView.setId(AppResources.id.common_dialog_close_btn_id);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        imageView.setBackgroundResource(AppResources.drawable.common_dialog_close_ic);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dpToPx(35.0F);
        imageView.setLayoutParams(layoutParams);

        addView(imageView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canFlingDownClose) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            // The down event is fed to the detector here as well, because once a later move is
            // intercepted the detector needs this down as the fling's starting event.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = ev.getY() - lastTouchY;
                float diffX = ev.getX() - lastTouchX;

                // Either direction counts once the vertical distance exceeds the slop and is
                // larger than the horizontal one. For example, a 20px move down with 5px sideways
                // is intercepted, while a 20px sideways drag is left to the children.
                if (Math.abs(diffY) > touchSlop && Math.abs(diffY) > Math.abs(diffX)) {
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (!canFlingDownClose) {
            return super.onTouchEvent(ev);
        }

        // After interception every following event goes to the detector; onDown returns true so it
        // keeps receiving the stream.
        return gestureDetector.onTouchEvent(ev);
    }

    public void setCanFlingDownClose(boolean canFlingDownClose) {
        this.canFlingDownClose = canFlingDownClose;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * 下拉处理
     */
    private class CloseGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean isFling = false;

            float firstY = 0;
            if (e1 != null) {
                firstY = e1.getY();
            }
            float currentY = 0;
            if (e2 != null) {
                currentY = e2.getY();
            }
            // Only a downward distance greater than 5dp closes; an upward fling is consumed by
            // interception but closes nothing. A missing event counts as y = 0.
            if (currentY - firstY > DensityUtil.dpToPxF(5.0F)) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
                isFling = true;
            }

            return isFling;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
