/*
 * Builds a bottom bar from an inflated layout that holds a left label, a right label and a title.
 * It then styles them once from XML attributes read through the TopBarView styleable. The
 * constructor finds the three TextViews and, only when attributes are supplied, applies icons,
 * texts, paddings, margins and a title width. Later setters change those same views. Several of
 * them wrap the change in post(), so it runs from the view's message queue after the call returns
 * rather than at once.
 */
package com.renvozo.makeupcore.widget.bar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.AppResources;

public final class BottomBarView extends RelativeLayout {
    protected static enum DrawableStyle {
        LEFT_OF_TEXT,
        RIGHT_OF_TEXT
    }


    /**
     * Ids of the inflated children, exposed publicly; the constructor finds the three labels by
     * these same values.
     */
    public static final int leftLabelId = AppResources.id.bottom_bar_left_label;
    public static final int rightLabelId = AppResources.id.bottom_bar_right_label;
    public static final int titleId = AppResources.id.bottom_bar_title;

    private TextView leftLabel;
    private TextView rightLabel;
    private TextView titleView;
    /**
     * The inflated layout root, which setBgDrawable searches for the background view; if inflation
     * returned null, the constructor stops before setting any label field.
     */
    private View rootView;

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        rootView = View.inflate(context, AppResources.layout.common_bottom_bar_layout, this);
        // Without a root there are no labels to find, so setup ends here and the label fields stay
        // null; the setters that dereference them need a non-null root.
        if (rootView == null) {
            return;
        }
        leftLabel = (TextView) rootView.findViewById(leftLabelId);
        rightLabel = (TextView) rootView.findViewById(rightLabelId);
        titleView = (TextView) rootView.findViewById(titleId);

        // Every attribute-driven step lives inside this block, so a bar created in code with null
        // attrs keeps the layout's own texts, margins and icons.
        if (attrs != null) {
            final TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, AppResources.styleable.TopBarView);

            // getResourceId yields -1 when the attribute is absent, and the checks below treat -1
            // as meaning there is no icon.
            final int leftImageSrc =
                    typedArray.getResourceId(AppResources.styleable.TopBarView_left_image_src, -1);
            final int rightImageSrc =
                    typedArray.getResourceId(AppResources.styleable.TopBarView_right_image_src, -1);

            final String leftStr =
                    typedArray.getString(AppResources.styleable.TopBarView_left_label);
            final String rightStr =
                    typedArray.getString(AppResources.styleable.TopBarView_right_label);
            final String titleStr =
                    typedArray.getString(AppResources.styleable.TopBarView_title);

            // Both flags default to true, so a label is hidden only when its attribute is
            // explicitly false.
            final boolean isShowLeftDrawable =
                    typedArray.getBoolean(AppResources.styleable.TopBarView_is_left_image_visible, true);
            final boolean isShowRightDrawable =
                    typedArray.getBoolean(AppResources.styleable.TopBarView_is_right_image_visible, true);

                /* 获取左右边距属性值 */
            final int leftMargin = typedArray.getDimensionPixelSize(AppResources.styleable.TopBarView_left_margin,
                    DensityUtil.dipToPx(getContext(), 15));
            // Like the left margin above, this falls back to 15dp converted to pixels when unset;
            // both margins are written into the labels' layout params at the end.
            final int rightMargin = typedArray.getDimensionPixelSize(AppResources.styleable.TopBarView_right_margin,
                    DensityUtil.dipToPx(getContext(), 15));

               /* 获取左侧Label的图片与文本之间的边距属性值 */
            int leftDrawablePadding = typedArray.getDimensionPixelSize(AppResources.styleable.TopBarView_drawable_left_margin, 0);

            // Zero means no limit: setEms is applied to the title only for a positive value.
            final int maxEms = typedArray.getInteger(AppResources.styleable.TopBarView_max_ems, 0);

            // When the flag is false the whole left label goes GONE, its text included, not just
            // its icon.
            if (isShowLeftDrawable) {
                if (leftImageSrc > -1) {
                    leftLabel.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(leftImageSrc), null, null, null);
                    // The gap between icon and text is set only when there is text beside the
                    // icon.
                    if (!TextUtils.isEmpty(leftStr)) {
                        leftLabel.setCompoundDrawablePadding(leftDrawablePadding);
                    }
                }

            } else {
                leftLabel.setVisibility(View.GONE);
            }

            if (isShowRightDrawable) {
                if (rightImageSrc > -1) {
                    // The right icon also goes into the leading (left) drawable slot, so it
                    // appears before the right label's text.
                    rightLabel.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(rightImageSrc), null, null, null);
                }
            } else {
                rightLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(leftStr)) {
                leftLabel.setText(leftStr);
                int hPadding = DensityUtil.dipToPx(8);
                // Example: with a visible left icon the padding is (0, 0, 8dp, 0), so the icon
                // sits at the label's edge; with no icon it is 8dp on both sides.
                leftLabel.setPadding(isShowLeftDrawable && leftImageSrc > -1 ? 0 : hPadding, 0, hPadding, 0);
            }
            if (!TextUtils.isEmpty(rightStr)) {
                rightLabel.setText(rightStr);
                int hPadding = DensityUtil.dipToPx(8);
                rightLabel.setPadding(hPadding, 0, hPadding, 0);
            }
            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(titleStr);
            }
            if (maxEms > 0) {
                titleView.setEms(maxEms);
            }

            // Margins are written back through setLayoutParams so a new layout pass is requested;
            // the cast requires the layout to give the labels RelativeLayout params.
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftLabel.getLayoutParams();
            leftLayoutParams.leftMargin = leftMargin;
            leftLabel.setLayoutParams(leftLayoutParams);

            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightLabel.getLayoutParams();
            rightLayoutParams.rightMargin = rightMargin;
            rightLabel.setLayoutParams(rightLayoutParams);

            // Recycled last, after every value has been read from it.
            typedArray.recycle();
        }
    }

    public void setBgDrawable(int drawable) {
        if (rootView != null) {
            rootView.findViewById(AppResources.id.rLayout_bg).setBackgroundResource(drawable);
        }
    }

    /**
     * Posted, so the alpha is applied after work already queued on the view; the other posted
     * setters behave the same way.
     */
    public void setLeftAlpha(final float alpha) {
        leftLabel.post(new Runnable() {
            @Override
            public void run() {
                leftLabel.setAlpha(alpha);
            }
        });
    }

    public final void setLeftBackground(final Integer drawable) {

        leftLabel.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the compound drawables first leaves the background resource as the only
                // image on the label.
                leftLabel.setCompoundDrawables(null, null, null, null);
                leftLabel.setBackgroundResource(drawable);
            }
        });


    }

    /**
     * Unlike most setters here, this takes effect at once, without post().
     */
    public void setLeftMargin(final int left) {
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftLabel.getLayoutParams();
        leftLayoutParams.leftMargin = left;
        leftLabel.setLayoutParams(leftLayoutParams);
    }

    public final void setLeftText(final String text) {
        leftLabel.post(new Runnable() {
            @Override
            public void run() {
                // A null text keeps the current text, but the label is still made visible, which
                // undoes a GONE set through is_left_image_visible.
                if (text != null) {
                    leftLabel.setText(text);
                }
                leftLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setLeftTextColor(final ColorStateList color) {
        leftLabel.post(new Runnable() {
            @Override
            public void run() {
                leftLabel.setTextColor(color);
            }
        });
    }

    public final void setOnLeftClickListener(final OnClickListener listener) {
        leftLabel.setOnClickListener(listener);
    }

    public final void setOnRightClickListener(final OnClickListener listener) {
        rightLabel.setOnClickListener(listener);
    }

    public final void setOnTitleClickListener(final OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setRightAlpha(final float alpha) {
        rightLabel.post(new Runnable() {
            @Override
            public void run() {
                rightLabel.setAlpha(alpha);
            }
        });
    }

    public void setRightText(final String text) {
        rightLabel.post(new Runnable() {
            @Override
            public void run() {
                // Unlike setLeftText, this passes null through and leaves visibility alone, so a
                // right label hidden by its attribute stays hidden.
                rightLabel.setText(text);
            }
        });
    }

    public void setRightTextColor(final ColorStateList color) {
        rightLabel.post(new Runnable() {
            @Override
            public void run() {
                rightLabel.setTextColor(color);
            }
        });
    }

    public final void setTitle(final String title) {
        // Null leaves the title unchanged; unlike the posted setters, this runs immediately.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public final void setTitleDrawablePadding(final int pad) {
        titleView.setCompoundDrawablePadding(pad);
    }

    /**
     * Applies the given color and turns on fake bold on the title's Paint together; the null check
     * covers a title that was never found.
     */
    public void setTitleTextBold(final int color) {
        if (titleView != null) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setTextColor(color);
                    titleView.getPaint().setFakeBoldText(true);
                }
            });
        }
    }

    public void setTitleTextColor(final int color) {
        if (titleView != null) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setTextColor(color);
                }
            });
        }
    }

}
