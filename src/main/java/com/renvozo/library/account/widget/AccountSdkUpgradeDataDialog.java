/*
 * Shows a dialog that summarises the locally stored user profile and invites the user to set up
 * their data. Builder.create inflates the layout and wires both close views to dismiss, and wires
 * the set-data view to dismiss and then notify the listener. It then fills in the gender icon,
 * name, an age-plus-location line and an avatar that is loaded asynchronously and drawn as a
 * circle. show and dismiss only act when the showing state differs, and they swallow any
 * Throwable.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.util.BitmapLoader;
import com.renvozo.library.account.util.UserSessionHelper;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountSdkUpgradeDataDialog extends AccountSdkBaseDialog {

    public AccountSdkUpgradeDataDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Expects a yyyy-MM-dd string; a null or unparsable input, or a birth date after now, lands in
     * the catch and yields 0, which callers cannot tell apart from an age under one year.
     */
    public static int calculateAge(final String dateOfBirth) {
        int age = 0;

        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final Date date = sdf.parse(dateOfBirth);
            final Calendar now = Calendar.getInstance();

            // Thrown only so the catch turns a future birth date into 0.
            if (now.getTime().before(date)) {
                throw new IllegalArgumentException("The birthDay is " +
                        "before Now.It's unbelievable!");
            }

            final int yearNow = now.get(Calendar.YEAR);
            final int monthNow = now.get(Calendar.MONTH);
            final int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

            now.setTime(date);
            final int yearBirth = now.get(Calendar.YEAR);
            final int monthBirth = now.get(Calendar.MONTH);
            final int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);

            age = yearNow - yearBirth;

            // Subtracts one when this year's birthday is still ahead; for example, with equal
            // months, a current day of 10 and a birth day of 20 lower the year difference by one,
            // while a later current month keeps it.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
        } catch (final Exception ex) {
            age = 0;
        }
        return age;
    }

    public interface OnSetDataListener {
        void onSetData();
    }

    /**
     * Dismissing a dialog that is not showing is skipped, and any failure, for example when its
     * window has already gone, is printed instead of thrown.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private Context mContext;
        private OnSetDataListener mOnSetDataListener;
        /**
         * No builder method changes this, so create always turns off cancel-on-outside-touch.
         */
        private boolean mCancelable = false;

        /**
         * 构造函数
         */
        public Builder(final Context context) {
            this.mContext = context;

        }

        /**
         * 设置"设置资料"按钮的点击事件
         */

        public Builder setOnSetDataListener(final OnSetDataListener listener) {
            mOnSetDataListener = listener;
            return this;
        }

        /**
         * 创建dialog
         */

        public AccountSdkUpgradeDataDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AccountSdkUpgradeDataDialog dialog = new AccountSdkUpgradeDataDialog(mContext, R.style
                    .AccountMDDialog_Compat_Alert);
            // The transparent window background lets the inflated layout's own shape show instead
            // of the theme's frame.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            View layout = inflater.inflate(R.layout.accountsdk_dialog_upgrade_data_item, null);
            dialog.setContentView(layout);
            ImageView ivClose = (ImageView) layout.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView tvClose = (TextView) layout.findViewById(R.id.tv_close);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView tvSetData = (TextView) layout.findViewById(R.id.tv_set_data);
            // Without a listener the set-data view gets no click handler.
            if (mOnSetDataListener != null) {
                tvSetData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so the listener can
                        // open other UI without the dialog still on top.
                        dialog.dismiss();
                        mOnSetDataListener.onSetData();
                    }
                });
            }

            final ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_head);
            ImageView genderView = (ImageView) layout.findViewById(R.id.iv_gender);
            TextView nameView = (TextView) layout.findViewById(R.id.tv_name);
            TextView ageAddressView = (TextView) layout.findViewById(R.id.tv_age_address);
            // With no locally stored profile, every view keeps its layout default.
            AccountSdkUserExBean localData = UserSessionHelper.getLocalUserExBean();
            if (localData != null) {
                // Any failure while filling views, such as a malformed avatar URL, is swallowed,
                // and the views not yet set keep their defaults.
                try {
                    if ("m".equals(localData.getGender())) {
                        genderView.setVisibility(View.VISIBLE);
                        genderView.setImageResource(R.drawable.accountsdk_upgrade_data_gender_m);
                    } else if ("f".equals(localData.getGender())) {
                        genderView.setVisibility(View.VISIBLE);
                        genderView.setImageResource(R.drawable.accountsdk_upgrade_data_gender_w);
                    } else {
                        // An unknown or missing gender hides the icon but keeps its space.
                        genderView.setVisibility(View.INVISIBLE);
                    }
                    String name = "";
                    if (!TextUtils.isEmpty(localData.getScreen_name())) {
                        name = localData.getScreen_name();
                    }
                    nameView.setText(name);
                    String ageAddress = "";
                    // 年龄
                    int age = calculateAge(localData.getBirthday());
                    // An age of 0 leaves the age part out; when present, a trailing space
                    // separates it from the location.
                    if (age != 0) {
                        ageAddress = String.format(mContext.getResources().getString(R.string.accountsdk_upgrade_data_dialog_age), age + "") + " ";
                    }
                    if (!TextUtils.isEmpty(localData.getLocation())) {
                        ageAddress = ageAddress + localData.getLocation();
                    }
                    ageAddressView.setText(ageAddress);


                    if (!TextUtils.isEmpty(localData.getAvatar())) {
                        URL url = new URL(localData.getAvatar());
                        BitmapLoader.loadBitmapAsync(url, new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, String url) {
                                // Only a live bitmap is turned into the circular drawable; a
                                // failed load leaves the placeholder in place.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    avatarView.setImageDrawable(BitmapLoader.toCircleDrawable(mContext, bitmap));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }
    }
}
