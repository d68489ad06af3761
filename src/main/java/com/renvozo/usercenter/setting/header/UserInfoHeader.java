/*
 * Drives the collapsing user-info header of the settings screen and its age-validation dialogs.
 * The constructor looks up its views in the given activity, so it must run after that activity's
 * layout is set. It also feeds NestedLinearLayout scroll callbacks into an accumulated offset.
 * Each scroll step turns that offset into a progress fraction that fades, shifts and shrinks the
 * header and the account name. showUser and showGuest switch between the signed-in and guest
 * layouts, and showValidateDialog leads into showAlertValidate when the validation prompt closes
 * without the user choosing to validate.
 */
package com.renvozo.usercenter.setting.header;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupaccount.util.AgeChecker;
import com.renvozo.makeupaccount.util.AgeValidatePrefs;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.CropTransformation;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.widget.NestedLinearLayout;

/**
 * 个人信息Header动画
 */

public class UserInfoHeader {
    private CommonAlertDialog validateDialog;
    private CommonAlertDialog alertDialog;
    /**
     * Set when the validate-now button is pressed, so the dismiss callback can tell that exit
     * apart from cancelling; it is reset each time the dialog is shown.
     */
    private boolean validateClicked = false;


    private Activity activity;
    private TextView topTextView;
    private RelativeLayout headerLayout;
    private ImageView editImage;
    private RelativeLayout infoLayout;
    private LinearLayout guestLayout;
    private ImageView avatarView;
    private TextView accountNameView;
    private NestedLinearLayout rootLayout;
    private NestedScrollView scrollView;

    private RequestOptions avatarRequest;

    //accumulated scroll distance
    private int scrollOffset;

    //animation dimens
    private int collapseDistance;
    /**
     * Full horizontal and vertical travel of the header at progress 1, computed once in initDimens
     * from the screen width and fixed dp values.
     */
    private int headerShiftX;
    private int headerShiftY;
    /**
     * accountTranslateX is recomputed from the name view's width on layout changes;
     * accountTranslateY is fixed at 7dp.
     */
    private int accountTranslateX;
    private int accountTranslateY;
    private int accountCenterOffset;

    public UserInfoHeader(@NonNull final Activity activity) {
        this.activity = activity;
        // Runs before the scroll listener is registered, so collapseDistance is set before any
        // scroll divides by it.
        initDimens();

        topTextView = (TextView) activity.findViewById(R.id.user_center_top_text);
        headerLayout = (RelativeLayout) activity.findViewById(R.id.setting_main_user_information_header);
        editImage = (ImageView) activity.findViewById(R.id.setting_main_user_information_img_edit);
        infoLayout = (RelativeLayout) activity.findViewById(R.id.setting_main_user_information_rl);
        guestLayout = (LinearLayout) activity.findViewById(R.id.setting_main_user_information_ll);
        avatarView = (ImageView) activity.findViewById(R.id.setting_main_user_information_img_header);
        accountNameView = (TextView) activity.findViewById(R.id.setting_main_user_information_account_tv);

        //recompute the horizontal offset of the account name whenever its left edge moves
        accountNameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int lastLeft;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Only a change of the left edge triggers a recompute; lastLeft starts at 0, so
                // the first layout counts as a change only when left is non-zero.
                if (lastLeft != left) {
                    lastLeft = left;
                    int layoutCenterX = (right - left) / 2;
                    // Half the view's width minus accountCenterOffset. E.g. on a 1080px screen
                    // where 96dp is 288px the offset is 252, so a 300px-wide name gives 150 − 252
                    // = −102, moving the name left at full collapse.
                    accountTranslateX = layoutCenterX - accountCenterOffset;
                }
            }
        });

        rootLayout = (NestedLinearLayout) activity.findViewById(R.id.setting_main_root);
        scrollView = (NestedScrollView) activity.findViewById(R.id.setting_main_user_info_sv);
        rootLayout.setLayoutScrollListener(new NestedLinearLayout.LayoutScrollListener() {
            @Override
            public void onScroll(int dy) {
                // dy is summed without bounds, so scrolling back lowers the offset and the header
                // animates in reverse.
                scrollOffset += dy;
                updateHeaderAnimation();
            }
        });

        avatarRequest = ImageOptions.optionsOf(R.drawable.btn_header_default)
                .transform(new CropTransformation());
    }

    private void initDimens() {
        collapseDistance = DensityUtil.dip2px(137.0f);
        headerShiftX = DensityUtil.getScreenWidth() / 2 - DensityUtil.dip2px(80.0f);
        headerShiftY = DensityUtil.dip2px(70.0f);

        accountCenterOffset = DensityUtil.getScreenWidth() / 2 - DensityUtil.dip2px(96);
        accountTranslateY = DensityUtil.dip2px(7);
    }

    private void updateHeaderAnimation() {
        // Progress fraction. E.g. with collapseDistance 411px and scrollOffset 205, f ≈ 0.5: the
        // top text and edit icon reach alpha 0.5, the header scales to 0.5 and moves half of
        // headerShiftX left and half of headerShiftY down.
        float f = scrollOffset * 1.0f / collapseDistance;
        topTextView.setAlpha(Math.min(1.0f, 1.0f - f));
        editImage.setAlpha(Math.min(1.0f, 1.0f - f));

        float shiftX = headerShiftX * f;
        float shiftY = headerShiftY * f;
        // Scale is clamped to 0.37–1, so from f = 0.63 onward the header stops shrinking while its
        // translations keep growing linearly with f.
        float scale = Math.min(1.0f, Math.max(0.37f, 1 - f));
        headerLayout.setTranslationX(-shiftX);
        headerLayout.setTranslationY(shiftY);
        headerLayout.setScaleX(scale);
        headerLayout.setScaleY(scale);

        float tX = accountTranslateX * f;
        float tY = accountTranslateY * f;
        accountNameView.setTranslationX(tX);
        accountNameView.setTranslationY(tY);
    }

    public void resetScroll() {
        rootLayout.scrollTo(0, -rootLayout.getScrollY());
        scrollView.scrollTo(0, -scrollView.getScrollY());
    }

    public void setAvatarClickListener(View.OnClickListener clickListener) {
        avatarView.setOnClickListener(clickListener);
    }

    public void showUser(AccountUser accountUser) {
        // The signed-in layout is shown even for a null user; the name and avatar are refreshed
        // only when a user is given.
        infoLayout.setVisibility(View.VISIBLE);
        guestLayout.setVisibility(View.GONE);
        if (accountUser != null) {
            setAccountName(accountUser.getName());
            loadAvatar(accountUser.getAvatar());
        }
    }

    public void loadAvatar(final String avatarUrl) {
        // Each load uses the shared options built from the default header drawable and a
        // CropTransformation.
        GlideLoader.from(avatarView).load(avatarUrl,avatarRequest);
    }

    public void showGuest() {
        infoLayout.setVisibility(View.GONE);
        // In guest mode the guest entry is also hidden when MakeupConfig hides the login entry,
        // leaving neither layout visible.
        guestLayout.setVisibility(MakeupConfig.isLoginEntryHidden() ? View.GONE : View.VISIBLE);
    }

    public void setAccountName(String accountName) {
        // Null or empty names are ignored, keeping whatever text was shown before.
        if (!TextUtils.isEmpty(accountName)) {
            accountNameView.setText(accountName);
        }
    }

    public void dismissDialogs() {
        if (validateDialog != null) {
            validateDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void showValidateDialog() {
        // Nothing is shown unless AgeChecker reports that an alert is needed.
        if (!AgeChecker.needAlertDialog()) {
            return;
        }
        validateClicked = false;
        // Built once and reused; later calls only show it again.
        if (validateDialog == null) {
            String message = (String) activity.getText(R.string.user_center_us_13_validate);

            validateDialog = new CommonAlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.user_center_validate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ratio) {
                            validateClicked = true;
                            AccountSdk.startAgeConfirm(activity);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .setOnDismissCallback(new CommonAlertDialog.OnDismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (!validateClicked) {
                                AgeValidatePrefs.saveLastTime();
                                showAlertValidate();
                            }
                        }
                    })
                    .create();
        }
        validateDialog.show();
    }

    public void showAlertValidate() {
        if (alertDialog == null) {
            String message = (String) activity.getText(R.string.user_center_alert_validate);

            alertDialog = new CommonAlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, null)
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ratio) {
                            AccountSdk.startAgeConfirm(activity);
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        alertDialog.show();
    }
}
