/*
 * A fixed-height top bar holding a back button and a title, inflated into a ConstraintLayout. The
 * constructor swaps the back icon when SdkConfigHelper enables register entry, and shows the title
 * only if the XML attribute provides text. onMeasure forces the height to the
 * accountsdk_top_bar_height dimension.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.SdkConfigHelper;

public class AccountSdkNewTopBar extends ConstraintLayout {
    public static final int BACK_ID = R.id.top_iv_back;
    public static final int TITLE_ID = R.id.top_tv_title;

    private ImageButton backButton;
    private TextView titleView;

    public AccountSdkNewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = View.inflate(context, R.layout.accountsdk_new_top_layout, this);

        backButton = root.findViewById(BACK_ID);
        titleView = root.findViewById(TITLE_ID);

        // This runs before the attributes are read, and no attribute changes the back icon.
        if (SdkConfigHelper.isRegisterEntryEnabled()) {
            backButton.setImageResource(R.drawable.accountsdk_mtrl_back_sel);
        }
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkNewTopBar);
            String titleText = a.getString(R.styleable.AccountSdkNewTopBar_account_top_title);
            if (!TextUtils.isEmpty(titleText)) {
                // The title is made visible only when the attribute has text; without it, the
                // title keeps the layout's visibility.
                if (titleView.getVisibility() != VISIBLE) {
                    titleView.setVisibility(VISIBLE);
                }
                titleView.setText(titleText);
            }

            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced, so layout_height in XML has no effect here; width
        // is measured normally.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.accountsdk_top_bar_height), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置左侧按钮点击回调
     *
     * @param onClickListener button点击事件
     */
    public final void setOnBackClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题点击回调
     *
     * @param onClickListener 标题点击事件
     */
    public final void setOnRightTitleClickListener(OnClickListener onClickListener) {
        // The listener is attached to the title view, the only text view this bar holds.
        titleView.setOnClickListener(onClickListener);
    }


}
