/*
 * A custom top bar with a left image button, a right image button, a centered title and a right
 * text title. The constructor inflates the layout into itself and applies the XML attributes. It
 * then lets SdkConfigHelper values override the left image, the title color and the background, so
 * configured values win over layout attributes. Afterwards, hosts change the bar through the
 * show/hide, title and listener methods. setRightTitle also records in the shared static
 * rightTitleDark which text color it picked.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.SdkConfigHelper;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.library.util.display.DensityUtil;

/**
 * 带标题和按钮的 ActionBar 视图样式
 */
public class AccountSdkMDTopBarView extends RelativeLayout {
    /**
     * Because this is static, the value is shared by every instance and reflects the most recent
     * setRightTitle call on any of them.
     */
    public static boolean rightTitleDark =false;

    /**
     * These ids are exposed so callers can look up the child views directly.
     */
    public static final int LEFT_BUTTON_ID = R.id.top_bar_left_v;
    public static final int RIGHT_BUTTON_ID = R.id.top_bar_right_v;
    public static final int TITLE_ID = R.id.top_bar_title;
    public static final int RIGHT_TITLE_ID = R.id.top_bar_right_title;

    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleView;
    private TextView rightTitleView;

    public AccountSdkMDTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.accountsdk_mtrl_top_layout, this);

        leftButton = root.findViewById(LEFT_BUTTON_ID);
        rightButton = root.findViewById(RIGHT_BUTTON_ID);
        titleView = root.findViewById(TITLE_ID);
        rightTitleView = root.findViewById(RIGHT_TITLE_ID);

        View tempLineView = root.findViewById(R.id.top_bar_line);

        // The divider is forced visible only below Lollipop; on newer versions it keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            tempLineView.setVisibility(VISIBLE);
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkMDTopBarView);
            // A value of -1 marks an absent attribute, and only ids above -1 are applied. Setting
            // a right image also makes the right button visible.
            int lImageId = a.getResourceId(R.styleable.AccountSdkMDTopBarView_account_md_left_image_src, -1);
            int rImageId = a.getResourceId(R.styleable.AccountSdkMDTopBarView_account_md_right_image_src, -1);
            String title = a.getString(R.styleable.AccountSdkMDTopBarView_account_md_title);
            int textSize = a.getDimensionPixelSize(R.styleable.AccountSdkMDTopBarView_account_md_label_text_size, -1);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                if (textSize != -1) {
                    // The pixel size from XML is converted back to dip and applied in dip units,
                    // but only when a title was also given.
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.px2dip(context, textSize));
                }
            }
            if (lImageId > -1)
                leftButton.setImageResource(lImageId);
            if (rImageId > -1) {
                rightButton.setVisibility(VISIBLE);
                rightButton.setImageResource(rImageId);
            }
            a.recycle();
        }

        // Values above zero count as configured resource ids. These checks run after the
        // attributes, so they override the XML image, title color and background.
        if (SdkConfigHelper.getLogoResId() > 0) {
            leftButton.setImageResource(SdkConfigHelper.getLogoResId());
        }

        if (SdkConfigHelper.getPageTitleColor() > 0) {
            titleView.setTextColor(ResourceDirs.getColor(SdkConfigHelper.getPageTitleColor()));
        }

        if (SdkConfigHelper.getStatusBarColor() > 0) {
            setBackgroundColor(ResourceDirs.getColor(SdkConfigHelper.getStatusBarColor()));
        }

    }

    /**
     * 隐藏右侧按钮
     */
    public final void hideRightButton() {
        if (rightButton.getVisibility() != GONE) {
            rightButton.setVisibility(GONE);
        }
    }

    /**
     * type and darkColor are numeric strings, and non-empty values must parse as integers because
     * Integer.parseInt throws otherwise. Type 1 hides the right title. Otherwise a non-null text
     * is shown: in the dddddd color when darkColor is 1, and in the 333333 color in every other
     * case, including empty or null. A null text leaves the view unchanged.
     */
    public final void setRightTitle(String type,String text,String darkColor) {
        AccountSdkLog.debug("WebViewRightTitle：setRightTitle"+type+text+darkColor);
        // rightTitleDark is reset first, so it ends true only when the 333333 color is applied.
        rightTitleDark =false;
        if (!TextUtils.isEmpty(type) && Integer.parseInt(type) == 1) {
            rightTitleView.setVisibility(GONE);
        } else {
            if (text != null) {
                rightTitleView.setVisibility(VISIBLE);
                rightTitleView.setText(text);

                if (!TextUtils.isEmpty(darkColor) && Integer.parseInt(darkColor) == 1) {
                    rightTitleView.setTextColor(getResources().getColor(R.color.account_color_dddddd));
                } else {
                    rightTitleDark = true;
                    rightTitleView.setTextColor(getResources().getColor(R.color.color333333));
                }

            }
        }
    }

    /**
     * 显示右侧按钮
     */
    public final void showRightButton() {
        if (rightButton.getVisibility() != VISIBLE) {
            rightButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置左侧按钮点击回调
     *
     * @param onClickListener button点击事件
     */
    public final void setOnLeftClickListener(OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧按钮点击回调
     *
     * @param onClickListener button点击事件
     */
    public final void setOnRightClickListener(OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }

    public final void setOnRightTitleClickListener(OnClickListener onClickListener) {
        rightTitleView.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题点击回调
     *
     * @param onClickListener button点击事件
     */
    public final void setOnTitleClickListener(OnClickListener onClickListener) {
        titleView.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public final void setTitle(String title) {
        // Null is ignored and keeps the current title; an empty string clears it.
        if (title != null) {
            titleView.setText(title);
        }
    }

}
