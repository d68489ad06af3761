/*
 * A FrameLayout whose drawing passes through a RoundCornerHelper built from its XML attributes,
 * and which can report single taps. Before the superclass draws, both dispatchDraw and onDraw hand
 * the canvas to the helper. Once setSingleTapListener has been called, every touch event goes to a
 * GestureDetector and then to normal dispatch. The detector's onSingleTapUp is the only callback
 * that reaches the listener.
 */
package com.renvozo.business.ads.core.view.interstitial;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvozo.business.ads.utils.LogUtils;

/**
 * 带圆角的 FrameLayout，可设置单击监听
 */
public class RoundCornerFrameLayout extends FrameLayout {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Created in every constructor, so it is never null by the time a draw pass runs.
     */
    private RoundCornerHelper cornerHelper;
    /**
     * Stays null until setSingleTapListener is called, so touch events skip gesture detection
     * until then.
     */
    private GestureDetector gestureDetector;

    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCornerHelper(attrs);
    }

    private void initCornerHelper(AttributeSet attrs) {
        cornerHelper = RoundCornerHelper.create(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper gets the canvas before the children are drawn, so whatever it sets up applies
        // to all child content drawn in this pass.
        cornerHelper.applyCorners(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (DEBUG) {
            LogUtils.d("ScalableFrameLayout", "[MotionEvent] dispatchTouchEvent action = " + ev.getAction() + ", x = " + ev.getX() + ", y = " + ev.getY());
        }
        // The detector sees the event before the children do, and its result is ignored, so a
        // child that handles the touch does not stop tap detection.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        super.dispatchTouchEvent(ev);
        // The children's result is discarded and true is always returned. This view therefore
        // claims every gesture it receives, so the MOVE and UP events that complete a tap keep
        // arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same helper call runs for the layout's own background drawing as for the children in
        // dispatchDraw.
        cornerHelper.applyCorners(canvas);
        super.onDraw(canvas);
    }

    public interface SingleTapListener {
        void onSingleTap();
    }

    /**
     * Each call builds a new detector that replaces the previous one, so only the most recent
     * listener is notified. A null listener still installs a detector, but taps then do nothing.
     */
    public void setSingleTapListener(final SingleTapListener singleTapListener) {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (DEBUG) {
                    LogUtils.d("ScalableFrameLayout", "[MotionEvent] onDown action = " + e.getAction() + ", x = " + e.getX() + ", y = " + e.getY());
                }
                // This return value does not affect dispatch, because dispatchTouchEvent ignores
                // what the detector returns.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (DEBUG) {
                    LogUtils.d("ScalableFrameLayout", "[MotionEvent] onFling action = " + e1.getAction() + ", x = " + e1.getX() + ", y = " + e1.getY());
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (DEBUG) {
                    LogUtils.d("ScalableFrameLayout", "[MotionEvent] onLongPress action = " + e.getAction() + ", x = " + e.getX() + ", y = " + e.getY());
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (DEBUG) {
                    LogUtils.d("ScalableFrameLayout", "[MotionEvent] onScroll action = " + e1.getAction() + ", x = " + e1.getX() + ", y = " + e1.getY());
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (DEBUG) {
                    LogUtils.d("ScalableFrameLayout", "[MotionEvent] onShowPress action = " + e.getAction() + ", x = " + e.getX() + ", y = " + e.getY());
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (DEBUG) {
                    LogUtils.d("ScalableFrameLayout", "[MotionEvent] onSingleTapUp action = " + e.getAction() + ", x = " + e.getX() + ", y = " + e.getY());
                }
                // Fires once per tap, when the finger lifts without having scrolled, flung or
                // long-pressed.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return false;
            }
        });
    }
}
