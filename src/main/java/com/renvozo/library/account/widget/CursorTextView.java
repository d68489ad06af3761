/*
 * Draws a blinking cursor bitmap centred in a TextView while it has no text, as a placeholder for
 * an input field. The cursor drawable and its bitmap are static, built once from a resource and
 * tinted from the SDK style, so every instance shares them. setCursorShown starts or stops the
 * blinking. Two runnables then alternate every 500 ms: each flips the visible flag, invalidates
 * the view and posts the other. Neither runnable reschedules once the context is not an Activity
 * or the Activity is finishing.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.ViewStyle;

/**
 * 带动画闪烁的输入框光标
 */
public class CursorTextView extends TextView {
    /**
     * Read by onDraw and changed by setCursorShown and the two blink runnables.
     */
    private boolean cursorVisible;
    private static final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Per-instance canvas over the shared bitmap, created on the first visible draw; the drawable
     * is painted into the bitmap only at that point.
     */
    private Canvas cursorCanvas;
    private static GradientDrawable cursorDrawable;
    private static Bitmap cursorBitmap;

    public CursorTextView(Context context) {
        super(context);
        initResources(context);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        if (cursorDrawable == null) {
            // Copying through the constant state and calling mutate lets the later setColor change
            // only this copy, not other drawables loaded from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.accountsdk_cursor_drawable);

            if (gradientDrawable.getConstantState() != null) {
                gradientDrawable = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
            }

            // Setting bounds to the intrinsic size gives the bitmap below its dimensions and makes
            // draw fill it.
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            ViewStyle viewStyle = AccountSdk.getAccountConfig();

            // A style color of 0 leaves the resource's own color; any other value is resolved as a
            // color resource id.
            if (viewStyle != null && viewStyle.getColor() != 0) {
                gradientDrawable.setColor(context.getResources().getColor(viewStyle.getColor()));
            }

            cursorDrawable = gradientDrawable;
        }

        // The bitmap is sized from the drawable bounds, so it must be created after the drawable
        // is set up.
        if (cursorBitmap == null) {
            cursorBitmap = Bitmap.createBitmap(cursorDrawable.getBounds().width(), cursorDrawable.getBounds().height(), Bitmap.Config.ARGB_8888);
        }
    }

    public void setCursorShown(boolean cursorShown) {
        cursorVisible = cursorShown;

        // Hiding cancels both runnables so that no pending task turns the cursor back on.
        if (!cursorShown) {
            removeCallbacks(showCursorTask);
            removeCallbacks(hideCursorTask);
            invalidate();
        } else {
            // Showing draws at once and schedules the hide 500 ms later, which starts the
            // alternation; a pending hide is dropped before it is reposted.
            invalidate();
            removeCallbacks(hideCursorTask);
            postDelayed(hideCursorTask, 500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn once text is present, before layout gives a width, or during the hidden
        // half of the blink.
        if (!cursorVisible || getWidth() <= 0 || cursorDrawable == null || getText().length() != 0) {
            return;
        }
        if (cursorCanvas == null) {
            cursorCanvas = new Canvas(cursorBitmap);
            cursorDrawable.draw(cursorCanvas);
        }
        // Centres the bitmap: a 200 x 60 px view with a 4 x 40 bitmap draws it at x = 98, y = 10.
        canvas.drawBitmap(cursorBitmap, getWidth() / 2f - cursorBitmap.getWidth() / 2f, (getHeight() - cursorBitmap.getHeight()) / 2f, cursorPaint);
    }

    private Runnable showCursorTask = new Runnable() {
        @Override
        public void run() {

            Context context = getContext();
            // Reschedules only while an Activity host is alive; otherwise the chain ends and an
            // error is logged when debug logging is on.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                cursorVisible = true;
                invalidate();
                removeCallbacks(hideCursorTask);
                postDelayed(hideCursorTask, 500);
            } else if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                Log.e("CursorTextView", "context  is invalid !");
            }
        }
    };

    private Runnable hideCursorTask = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // Mirror of the show task: it hides the cursor and posts the show step.
                cursorVisible = false;
                invalidate();
                removeCallbacks(showCursorTask);
                postDelayed(showCursorTask, 500);
            } else if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                Log.e("CursorTextView", "context  is invalid !");
            }
        }
    };
}
