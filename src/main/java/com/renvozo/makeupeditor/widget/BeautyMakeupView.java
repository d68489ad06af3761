package com.renvozo.makeupeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;

/**
 * The editor's picture view. Holding one finger on the picture asks the callback to show the
 * picture without makeup; lifting it (or a second finger) goes back. The view can be locked against touches and can
 * zoom to a face.
 */
public class BeautyMakeupView extends BeautyMakeupBaseView {

    /** Told when the user starts and stops holding the picture. */
    public interface BeautyTouchCallback {
        void setShowingOriginal(boolean showing);
    }

    private static final long HOLD_DELAY = 200;

    private BeautyTouchCallback touchCallback;
    private boolean locked;
    private int animationTime = 300;
    private RectF faceBounds;
    private boolean holding;
    private final Runnable showOriginal = new Runnable() {
        @Override
        public void run() {
            if (holding && touchCallback != null) {
                touchCallback.setShowingOriginal(true);
            }
        }
    };

    public BeautyMakeupView(Context context) {
        super(context);
    }

    public BeautyMakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyMakeupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchBitmapInterface(BeautyTouchCallback callback) {
        this.touchCallback = callback;
    }

    /** A locked view ignores touches. */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    /** Duration in ms of the next transform change. */
    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    /** The face (in picture pixels) the view zooms to on {@link #resetTransform}. */
    public void setFaceBounds(RectF faceBounds) {
        this.faceBounds = faceBounds == null ? null : new RectF(faceBounds);
    }

    /**
     * Drops zoom and move and turns the picture to {@code rotation} degrees; with
     * {@code toFace} and known face bounds it then zooms so the face fills half of the view.
     */
    public void resetTransform(boolean animate, boolean toFace, float rotation) {
        resetUserTransform();
        setRotationDegrees(rotation);
        if (toFace && faceBounds != null && getWidth() > 0) {
            RectF face = mapRect(faceBounds);
            if (face.width() > 0) {
                float scale = Math.min(4f, Math.max(1f, getWidth() / 2f / face.width()));
                getUserMatrix().postScale(scale, scale, face.centerX(), face.centerY());
                getUserMatrix().postTranslate(getWidth() / 2f - face.centerX(), getHeight() / 2f - face.centerY());
            }
        }
        invalidate();
    }

    /** Sets the view's height to {@code height} px and refits the picture. */
    public void adjustHeight(float height, boolean refit) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != (int) height) {
            params.height = (int) height;
            setLayoutParams(params);
        }
        if (refit) {
            updateBaseMatrix();
            invalidate();
        }
    }

    /** Forgets the picture and the layers. */
    public void release() {
        clearLayers();
        setBitmap((Bitmap) null, true);
        touchCallback = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holding = true;
                postDelayed(showOriginal, HOLD_DELAY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(showOriginal);
                if (holding && touchCallback != null) {
                    touchCallback.setShowingOriginal(false);
                }
                holding = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
