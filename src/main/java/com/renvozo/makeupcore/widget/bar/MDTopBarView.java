/*
 * Builds a material-style top bar by inflating a layout and binding its left button, title, right
 * button, right text, center image, tip circle and divider line. When XML attributes are present,
 * it then applies the MDTopBarView ones. Runtime setters toggle and restyle these children, and
 * most show and hide paths for the right button also fade its alpha with 300 ms animators that
 * start from the current alpha. The backgroundDrawable field tracks the bar's background so that
 * setBackgroundColor can recolor it in place. The two fade methods drive that color together with
 * the title from a 0 to 1 fraction.
 */
package com.renvozo.makeupcore.widget.bar;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.AppResources;

public class MDTopBarView extends RelativeLayout {
    private TextView titleView;
    private TextView rightTextView;
    private ImageButton leftView;
    private ImageButton rightButton;
    private ImageView tipCircleView;
    private RelativeLayout wrapperLayout;
    /**
     * Shared by the two fade methods to blend two ARGB colors by a fraction.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private ImageView centerImageView;
    private View lineView;
    /**
     * Holds the last background passed to setBackgroundDrawable or created by setBackgroundColor;
     * setBackgroundColor then mutates it instead of allocating a new one on each call.
     */
    private Drawable backgroundDrawable;
    private ViewStub networkToastStub;
    public static final int leftViewId = AppResources.id.top_bar_left_v;
    public static final int rightViewId = AppResources.id.top_bar_right_v;
    public static final int rightTextId = AppResources.id.top_bar_right_tv;
    public static final int titleId = AppResources.id.top_bar_title;
    /** The same ids under the names that the screens use. */
    public static final int ID_LEFT = leftViewId;
    public static final int ID_LEFT_BUTTON = leftViewId;
    public static final int LEFT_VIEW_ID = leftViewId;
    public static final int ID_RIGHT_BUTTON = rightViewId;
    public static final int ID_TITLE = titleId;
    /**
     * Every constructor leads to the three-argument one, which does the inflating and binding.
     */
    public MDTopBarView(final Context context) {
        this(context, null);
    }

    public MDTopBarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDTopBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, AppResources.layout.common_mtrl_top_layout, this);

        leftView = (ImageButton) view.findViewById(leftViewId);
        rightButton = (ImageButton) view.findViewById(rightViewId);
        titleView = (TextView) view.findViewById(titleId);
        rightTextView = (TextView) view.findViewById(rightTextId);
        wrapperLayout = (RelativeLayout) view.findViewById(AppResources.id.top_bar_wrapper);
        tipCircleView = (ImageView) view.findViewById(AppResources.id.tip_circle);
        centerImageView = (ImageView) view.findViewById(AppResources.id.top_bar_center_iv);
        lineView = view.findViewById(AppResources.id.top_bar_line);
        // Below API 21 the divider line is forced visible; from Lollipop on it keeps the
        // visibility given in the layout, and setLineVisible can still change it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            lineView.setVisibility(View.VISIBLE);
        }

        networkToastStub = (ViewStub) view.findViewById(AppResources.id.top_bar_network_toastbar_stub);

        // Attributes apply only when the bar is inflated from XML; a bar built in code shows the
        // layout's defaults.
        if (attrs != null) {
            final TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, AppResources.styleable.MDTopBarView);

            final int leftImageSrc =
                    typedArray.getResourceId(AppResources.styleable.MDTopBarView_md_left_image_src, -1);
            final int rightImageSrc =
                    typedArray.getResourceId(AppResources.styleable.MDTopBarView_md_right_image_src, -1);

            final String rightTVStr =
                    typedArray.getString(AppResources.styleable.MDTopBarView_md_right_label);
            final String titleStr =
                    typedArray.getString(AppResources.styleable.MDTopBarView_md_title);

            // -1 marks an unset size or resource for the checks below, so only the attributes
            // actually given override the layout.
            final int labelSize = typedArray.getDimensionPixelSize(AppResources.styleable.MDTopBarView_md_label_text_size, -1);
            final ColorStateList labelColor = typedArray.getColorStateList(AppResources.styleable.MDTopBarView_md_label_text_color);
            final ColorStateList rightTextColor = typedArray.getColorStateList(AppResources.styleable.MDTopBarView_md_right_label_text_color);
            final int rightTextSize = typedArray.getDimensionPixelSize(AppResources.styleable.MDTopBarView_md_right_label_text_size, -1);
            final int imageSrc = typedArray.getResourceId(AppResources.styleable.MDTopBarView_md_center_image_src, -1);
            final Drawable background = typedArray.getDrawable(AppResources.styleable.MDTopBarView_md_background);

            // The right text, right button and center image are switched to VISIBLE only when
            // content for them is supplied; the left button just gets a new image and keeps its
            // layout visibility.
            if (!TextUtils.isEmpty(rightTVStr)) {
                rightTextView.setVisibility(VISIBLE);
                rightTextView.setText(rightTVStr);
            }
            if (rightTextSize != -1) {
                // COMPLEX_UNIT_PX is used because getDimensionPixelSize already converted the
                // dimension to pixels; the default sp unit would scale it a second time.
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            }
            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(titleStr);
            }
            if (labelSize != -1) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
            }
            if (labelColor != null) {
                titleView.setTextColor(labelColor);
            }

            if (rightTextColor != null) {
                rightTextView.setTextColor(rightTextColor);
            }
            if (leftImageSrc != -1) {
                leftView.setImageResource(leftImageSrc);
            }
            if (rightImageSrc != -1) {
                rightButton.setVisibility(VISIBLE);
                rightButton.setImageResource(rightImageSrc);
            }
            if (imageSrc != -1) {
                centerImageView.setVisibility(VISIBLE);
                centerImageView.setImageResource(imageSrc);
            }

            if (background != null) {
                // Goes through the overridden setBackgroundDrawable, so backgroundDrawable is
                // recorded as well.
                setBackgroundDrawable(background);
            }

            typedArray.recycle();
        }
    }

    /**
     * Animating from the current alpha rather than from 0 lets an interrupted fade carry on
     * without a jump; at alpha 0.4, for example, it runs from 0.4 to 1 over 300 ms.
     */
    private void fadeInRightButton() {
        final float alpha = rightButton.getAlpha();
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightButton, "alpha", alpha, 1f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Callers set the button GONE before calling this, so the fade itself is not seen; what it
     * changes is that alpha ends at 0, and the next fade-in starts from there.
     */
    private void fadeOutRightButton() {
        final float alpha = rightButton.getAlpha();
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightButton, "alpha", alpha, 0f);
        animator.setDuration(300);
        animator.start();
    }

    public void hideLeftView() {
        leftView.setVisibility(View.GONE);
    }

    /**
     * Example: setRightImage(id, false) hides the button and drives its alpha to 0; a later
     * setRightImage(id, true) makes it visible and fades it from about 0 up to 1. The image is set
     * in both cases.
     */
    public final void setRightImage(final int resId, final boolean visible) {
        if (visible) {
            rightButton.setVisibility(View.VISIBLE);
            fadeInRightButton();

        } else {
            rightButton.setVisibility(View.GONE);
            fadeOutRightButton();
        }
        rightButton.setImageResource(resId);
    }

    public final void setTitleDrawables(final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setLineVisible(final boolean isVisible) {
        this.lineView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showLeftView() {
        leftView.setVisibility(View.VISIBLE);
    }

    public final void setRightTextDrawables(final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * A plain visibility change with no fade, so alpha stays wherever it was.
     */
    public final void hideRightButton() {
        rightButton.setVisibility(GONE);
    }

    public final void hideRightView() {
        hideRightButton();
    }

    /**
     * Restarts the fade from the current alpha on every call, even if the button was already
     * visible.
     */
    public final void showRightButton() {
        rightButton.setVisibility(VISIBLE);
        fadeInRightButton();
    }

    public void centerTitle() {
        // Adds CENTER_IN_PARENT to the title's existing rules without removing any; the cast
        // requires RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(layoutParams);
    }

    public final ImageView getCenterImageView() {
        return centerImageView;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        if (backgroundDrawable != null) {
            // The cast requires the stored background to be a ColorDrawable, as it is when this
            // method created it; mutate() keeps the color change from reaching other users of the
            // same drawable state.
            ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable.mutate();
            colorDrawable.setColor(color);
        } else {
            // On the first call this only stores a new drawable for later recoloring; super has
            // already set the visible background.
            backgroundDrawable = new ColorDrawable(color);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        backgroundDrawable = background;
    }

    public final void setCenterIvVisibility(final boolean visible) {
        centerImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCircleTipResId(final int drawableResId) {
        tipCircleView.setBackgroundResource(drawableResId);
    }

    public final void setLeftViewDrawable(final int resId) {
        leftView.setImageResource(resId);
    }

    public void setLineFade(final float v) {
        this.lineView.setAlpha(v);
    }

    public final void setOnLeftClickListener(final OnClickListener l) {
        leftView.setOnClickListener(l);
    }

    public final void setOnRightClickListener(final OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    public final void setOnRightTVClickListener(final OnClickListener l) {
        rightTextView.setOnClickListener(l);
    }

    public final void setOnTitleClickListener(final OnClickListener l) {
        titleView.setOnClickListener(l);
    }

    /**
     * Acts only on a real change, so asking for the state the button is already in starts no fade.
     */
    public final void setRightButtonVisibility(final boolean isShow) {
        if (isShow) {
            if (rightButton.getVisibility() != View.VISIBLE) {
                rightButton.setVisibility(View.VISIBLE);
                fadeInRightButton();
            }
        } else {
            if (rightButton.getVisibility() != View.GONE) {
                rightButton.setVisibility(View.GONE);
                fadeOutRightButton();
            }
        }
    }

    public void setRightText(final String text) {
        // Null and empty text both hide the view and clear it, so showing it again takes a
        // non-empty text.
        if (!TextUtils.isEmpty(text)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(text);
        } else {
            rightTextView.setVisibility(GONE);
            rightTextView.setText("");
        }
    }

    /**
     * Null is ignored, while an empty string still clears the title.
     */
    public final void setTitle(final String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(final int color) {
        titleView.setTextColor(color);
    }

    public void setTitleFade(final float fraction) {
        // Both end colors are white, so only the alpha changes: fraction 0 gives a fully
        // transparent bar and 1 an opaque white one. The title's alpha follows the same fraction.
        setBackgroundColor((Integer) argbEvaluator.evaluate(fraction, 0x00FFFFFF, Color.WHITE));
        titleView.setAlpha(fraction);
    }

    public void setWhiteBarFade(final float fraction) {
        setBackgroundColor((Integer) argbEvaluator.evaluate(fraction, 0x00FFFFFF, Color.WHITE));
        // The title color blends the opposite way to the bar: at 0 it is white text on a clear
        // bar, and at 1 black text on white.
        titleView.setTextColor((Integer) argbEvaluator.evaluate(fraction, Color.WHITE, Color.BLACK));
    }
}
