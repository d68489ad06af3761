/*
 * Base for dialogs that are either full-screen or sized to their content. The window has no title,
 * a transparent background and a dimmed backdrop, and a subclass's createContentView() is wrapped
 * in a centered contentLayout inside rootLayout. Calls run in a fixed order: the constructor sets
 * up the window, onCreate builds the layouts and calls onViewCreated, then onAttachedToWindow
 * calls configureView before it sizes contentLayout and plays the show animation. Closing goes
 * through dismiss(), which plays the dismiss animation if one is set and then calls
 * dismissDialog(). While either animation runs, or auto-dismiss is on, touches and Back are
 * swallowed.
 */
package com.renvozo.makeupskininstrument.widget.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DensityUtil;

/**
 * <p>
 * 自定义 Dialog 基类
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected String tag;
    protected Context context;
    // 是否点击外部取消
    protected boolean cancelOnTouchOutside;

    protected DisplayMetrics displayMetrics;
    /**
     * Fraction of the screen width given to contentLayout; 0 means WRAP_CONTENT. Subclasses set it
     * in configureView.
     */
    protected float widthRatio = 1.0f;
    /**
     * Fraction of screenHeight given to contentLayout; the default 0 means MATCH_PARENT and 1
     * means exactly screenHeight.
     */
    protected float heightRatio;
    protected float screenHeight;

    // 如果设置了此属性，就不会被填充完整的高度或者宽度了
    private boolean wrapContent;

    /**
     * Each flag is true only while its animation runs, and each one blocks touches and Back.
     */
    private boolean animatingShow;
    private boolean animatingDismiss;
    private boolean autoDismiss;
    /**
     * Milliseconds before scheduleAutoDismiss calls dismiss(), used only when autoDismiss is true;
     * 0 or less disables the timer.
     */
    private long autoDismissDelay = 1500;

    protected LinearLayout rootLayout;
    protected LinearLayout contentLayout;
    protected View contentView;

    private DialogAnimator showAnimator;
    private DialogAnimator dismissAnimator;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public BaseDialog(Context context, boolean wrapContent) {
        // Delegates first, so the window is set up before wrapContent is stored; wrapContent is
        // only read later in onCreate.
        this(context);
        this.wrapContent = wrapContent;
    }

    public BaseDialog(Context context) {
        super(context);
        // Runs before any content is set, which requestWindowFeature requires; context is assigned
        // afterwards, so initWindow cannot use it.
        initWindow();
        this.context = context;
        tag = getClass().getSimpleName();
        // Goes through the override below, so cancelOnTouchOutside also starts as true.
        setCanceledOnTouchOutside(true);
        Log.d(tag, "constructor");
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 gives a fully transparent background, so only the built layouts show, while
        // FLAG_DIM_BEHIND darkens what lies behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Stored here and reused in onAttachedToWindow to size contentLayout.
        displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = DensityUtil.getScreenHeight();

        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);

        // The tree is rootLayout > contentLayout > contentView; onViewCreated sees the view
        // already in that tree but before the dialog content is set.
        contentView = createContentView();
        contentLayout.addView(contentView);
        rootLayout.addView(contentLayout);

        onViewCreated(contentView);

        // With wrapContent the dialog shrinks to its content; otherwise rootLayout spans the full
        // screen width and screenHeight, so taps on the dimmed area land on rootLayout.
        if (wrapContent) {
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels,
                    (int) screenHeight));
        }

        // Uses dismiss() rather than dismissDialog(), so the dismiss animation still plays on an
        // outside tap.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouchOutside) {
                    dismiss();
                }
            }
        });
        // contentView consumes its own taps, so they never fall through to rootLayout's listener
        // and close the dialog.
        contentView.setClickable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public abstract View createContentView();

    public void onViewCreated(View view) {
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(tag, "onAttachedToWindow");
        // Called before sizing so a subclass can set the ratios here. Example: on a 1080×1920
        // screen, widthRatio 0.8 and heightRatio 0.5 make contentLayout 864×960 px.
        configureView();

        int width = widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (displayMetrics
                .widthPixels * widthRatio);
        int height = heightRatio == 0 ? ViewGroup.LayoutParams.MATCH_PARENT :
                (heightRatio == 1 ? (int) screenHeight : (int) (screenHeight * heightRatio));

        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // With a show animator, auto-dismiss is scheduled only when the animation ends, not when
        // it is cancelled; without one the view is reset and the timer starts at once.
        if (showAnimator != null) {
            showAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingShow = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatingShow = false;
                    scheduleAutoDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animatingShow = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start(contentLayout);

        } else {
            DialogAnimator.resetView(contentLayout);
            scheduleAutoDismiss();
        }
    }

    private void scheduleAutoDismiss() {
        // Each call posts a new delayed dismiss; with the default 1500 ms the dialog closes 1.5 s
        // after it finished appearing.
        if (this.autoDismiss && this.autoDismissDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, this.autoDismissDelay);
        }
    }

    public abstract void configureView();

    public T setShowAnimator(DialogAnimator animator) {
        this.showAnimator = animator;
        // Unchecked cast for fluent chaining; it holds only when the subclass declares itself as
        // T.
        return (T) this;
    }

    public void dismissDialog() {
        // Skips the real dismiss when the owning Activity is finishing; a context that is not an
        // Activity always dismisses.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The window is removed only when the dismiss animation ends or is cancelled, not when it
        // starts.
        if (dismissAnimator != null) {
            dismissAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingDismiss = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatingDismiss = false;
                    dismissDialog();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animatingDismiss = false;
                    dismissDialog();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start(contentLayout);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Stored because rootLayout's click listener reads this field, not the platform flag.
        cancelOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is consumed while animating or when auto-dismiss is on, so the dialog can't
        // be tapped away mid-animation.
        if (animatingDismiss || animatingShow || autoDismiss) {
            return true;
        } else {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // The exception is logged and the event is reported as unhandled.
                Debug.logException(e);
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored under the same conditions that block touches.
        if (!animatingDismiss && !animatingShow && !autoDismiss) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        // Activity 已经结束时不再显示
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            // Reached only with a non-null context that is not a finishing Activity; a null
            // context shows nothing.
            super.show();
        }
    }

}
