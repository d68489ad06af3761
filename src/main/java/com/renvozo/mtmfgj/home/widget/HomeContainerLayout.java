package com.renvozo.mtmfgj.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Home's content that can be pulled down to open the selfie camera. While pulled, the listener
 * sizes the selfie button to the pulled height; let go past a third of the height, it opens the
 * camera, otherwise the content springs back. A locked container can't be pulled.
 */
public class HomeContainerLayout extends FrameLayout {

    public interface LayoutScrollListener {
        void adjustSelfieLayout(int parentHeight, int skewHeight);

        void onSelfieClicked();
    }

    private LayoutScrollListener listener;
    private boolean locked;
    private float downY;
    private boolean dragging;
    private int pulled;
    private final int touchSlop;

    public HomeContainerLayout(Context context) {
        this(context, null);
    }

    public HomeContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutScrollListener(LayoutScrollListener listener) {
        this.listener = listener;
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Back to the unpulled position.
     */
    public void restoreScroll() {
        setPulled(0);
    }

    /**
     * Lays the pulled state out again, for example after the content's height changed.
     */
    public void refreshLayout() {
        if (listener != null) {
            listener.adjustSelfieLayout(getHeight(), pulled);
        }
        requestLayout();
    }

    private void setPulled(int height) {
        pulled = Math.max(0, height);
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(pulled);
        }
        if (listener != null) {
            listener.adjustSelfieLayout(getHeight(), pulled);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        setPulled(pulled - y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setPulled((int) ((event.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = event.getActionMasked() == MotionEvent.ACTION_UP && pulled > getHeight() / 3;
                dragging = false;
                if (open && listener != null) {
                    listener.onSelfieClicked();
                } else {
                    restoreScroll();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
