/*
 * Plays a timed sequence of bitmap layers on a View, then shows a final image. start() notifies
 * the listener and begins a self-rescheduling tick. Each tick adds 33 ms to elapsed and posts a
 * redraw. 33 ms later it either reports the new time and ticks again, or reports the end. onDraw
 * reads elapsed to pick one of three states: idle draws only looping layers, running also draws
 * layers whose range contains elapsed, and finished draws the target bitmap or else every layer.
 * Layers are AnimFrame objects, and their ranges are compared against elapsed milliseconds.
 */
package com.renvozo.mtmfgj.home.widget.halloween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.mtmfgj.app.MakeupApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimComponentView extends View {
    /**
     * Layers are drawn in insertion order, so later ones paint over earlier ones.
     */
    private List<AnimFrame> frames = new ArrayList<>();
    private Matrix matrix;
    private int animDuration = 300;
    private int elapsed; // 已播放的时长（毫秒）
    private Paint paint = new Paint();
    private AnimationListener animationListener;
    private Bitmap targetBitmap;

    public AnimComponentView(Context context) {
        this(context, null);
    }

    public AnimComponentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        matrix = new Matrix();
        matrix.postScale(1f, 1f, getWidth() / 2, getHeight() / 2);
    }

    /**
     * With the default 300 ms, ticks set elapsed to 33, 66 … 297, and onFrame sees those nine
     * values. The tick that reaches 330 ends with onEnd instead. The redraw is posted before the
     * delayed check, so the view at 330 is drawn in the finished state.
     */
    private void advanceFrame() {
        elapsed += 33;
        postInvalidate();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (elapsed < animDuration) {
                    if (animationListener != null) {
                        animationListener.onFrame(elapsed);
                    }
                    advanceFrame();
                } else {
                    if (animationListener != null) {
                        animationListener.onEnd();
                    }
                }
            }
        }, 33);
    }

    /**
     * 开始播放动画
     */
    public void start() {
        // This runs only when idle or finished. While elapsed is strictly between 0 and the
        // duration, a second call does nothing, including the onStart callback.
        if (!isRunning()) {
            if (animationListener != null) {
                animationListener.onStart();
            }
            advanceFrame();
        }
    }

    /**
     * 添加新帧
     */
    public void addFrames(AnimFrame... animFrame) {
        // Null or empty input is ignored.
        if (animFrame != null && animFrame.length > 0) {
            frames.addAll(Arrays.asList(animFrame));
        }
    }


    public boolean isRunning() {
        // Zero means not yet started, so both bounds are strict.
        return elapsed > 0 && elapsed < animDuration;
    }

    public boolean isFinished() {
        return elapsed >= animDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRunning()) {
            if (frames != null && !frames.isEmpty()) {
                for (AnimFrame frame : frames) {
                    Bitmap bitmap = frame.getBitmap();
                    if (bitmap != null && (frame.isLooping() || frame.isActiveAt(elapsed))) {
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                }
            }
        } else if (isFinished()) {
            // With no layers nothing is drawn, not even the target bitmap.
            if (frames == null || frames.isEmpty()) {
                return;
            }

            if (targetBitmap != null) {
                // The scale fits the target's width to the view's width and uses the same factor
                // vertically to keep the aspect ratio. For example, a 540 px wide bitmap in a 1080
                // px view gets scale 2.0. The shared matrix is replaced here.
                matrix.reset();
                float scale = ((1.0f * getWidth()) / targetBitmap.getWidth());
                matrix.setScale(scale, scale);
                canvas.drawBitmap(targetBitmap, matrix, paint);
            } else {
                for (AnimFrame frame : frames) {
                    Bitmap bitmap = frame.getBitmap();
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                }
            }
        } else {
            // Idle state (elapsed is 0): only looping layers show.
            for (AnimFrame frame : frames) {
                Bitmap bitmap = frame.getBitmap();
                if (bitmap != null && frame.isLooping()) {
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置动画时长，默认是300毫秒
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setImageMatrix(Matrix matrix) {
        // An identity argument is treated like null, and Matrix.set(null) resets this matrix to
        // identity.
        if (matrix != null && matrix.isIdentity()) {
            matrix = null;
        }

        // Avoid dispatching invalidate() calls when the matrix hasn't changed.
        if (matrix == null && !this.matrix.isIdentity() || matrix != null && !this.matrix.equals(matrix)) {
            this.matrix.set(matrix);
            invalidate();
        }
    }

    public void setTargetBitmapResourceId(@DrawableRes int resId) {
        // Decoded through the application's resources, replacing any earlier target. It is shown
        // only once the animation has finished.
        targetBitmap = BitmapFactory.decodeResource(MakeupApplication.getApplication().getResources(), resId);
    }

    public interface AnimationListener {
        void onStart();

        /**
         * Receives elapsed milliseconds, a multiple of 33, not a frame index.
         */
        void onFrame(int frame);

        void onEnd();
    }
}
