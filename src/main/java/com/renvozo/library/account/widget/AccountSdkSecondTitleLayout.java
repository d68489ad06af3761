/*
 * A two-line header inflated into a ConstraintLayout. Its title and content texts come only from
 * XML attributes, which are read once in the constructor.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;

public class AccountSdkSecondTitleLayout extends ConstraintLayout {
    public AccountSdkSecondTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = View.inflate(context, R.layout.accountsdk_login_top_title_layout, this);

        TextView titleView = root.findViewById(R.id.accountsdk_login_top_title);
        TextView contentView =root.findViewById(R.id.accountsdk_login_top_content);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkSecondTitleLayout);
            String title = a.getString(R.styleable.AccountSdkSecondTitleLayout_account_login_top_title);
            String content = a.getString(R.styleable.AccountSdkSecondTitleLayout_account_login_top_content);

            // An empty or missing title attribute leaves the layout's default text.
            if (!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(content)){
                // The content view is made visible only when the attribute supplies text;
                // otherwise it keeps its layout visibility.
                if (contentView.getVisibility() != VISIBLE){
                    contentView.setVisibility(VISIBLE);
                }

                contentView.setText(content);
            }

            a.recycle();
        }
    }
}
