/*
 * Shows and edits the logged-in user's profile: avatar, nickname, gender, birthday and location.
 * On creation it loads the user from the server, or from the local cache when offline or when the
 * request throws, and copies the values into the views. Edits live in the views and fields until a
 * save sends them through AccountUpdateApi; a successful save writes them into the cached user and
 * may post a CountryChangedEvent. Saving may first require age verification through
 * AgeValidateManager, depending on the age-check config and the chosen country. Back navigation,
 * save and logout pass through confirmation dialogs whenever the edited values differ from the
 * loaded user.
 */
package com.renvozo.makeupaccount.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.event.AccountSdkEvent;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupaccount.AccountHintPrefs;
import com.renvozo.makeupaccount.R;
import com.renvozo.makeupaccount.bean.AccountResponseBean;
import com.renvozo.makeupaccount.event.AgeValidatedEvent;
import com.renvozo.makeupaccount.event.UserLogoutEvent;
import com.renvozo.makeupaccount.util.AccountUpdateApi;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupaccount.util.AgeValidateManager;
import com.renvozo.makeupaccount.util.StringUtils;
import com.renvozo.makeupaccount.util.AgeValidatePrefs;
import com.renvozo.makeupaccount.util.AvatarUploadCallback;
import com.renvozo.makeupaccount.util.AvatarUploader;
import com.renvozo.makeupaccount.util.PlaceHelper;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.UserInfoParameters;
import com.renvozo.makeupcore.config.AgeCheckConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.glide.GlideSupport;
import com.renvozo.makeupcore.modular.util.CountryChangedEvent;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several helpers used here come from BaseInformationActivity rather than this class:
 * birthdayView, locationView, ageRequiredRegion, dialogSuppressed, avatarOptions and
 * REQUEST_PICK_AVATAR, plus the pickers and isThrottled.
 */
public class UserInformationActivity extends BaseInformationActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = UserInformationActivity.class.getName();

    private RadioGroup radioGroupSex;

    private ImageView headPhotoView;

    private TextView validateView;

    /**
     * 用户昵称
     */
    private EditText nicknameEditText;

    /**
     * A separate object is registered on the EventBus, so only the two handlers inside it receive
     * events; it is registered in onCreate and unregistered in onDestroy.
     */
    private ProfileEventSubscriber eventSubscriber = new ProfileEventSubscriber();
    /**
     * initialPlace and currentPlace are built from the same ids in refreshUserInfoViews; only
     * currentPlace is replaced by the picker, so a difference between the two means the location
     * was edited.
     */
    private AccountSdkPlace initialPlace;
    private AccountSdkPlace currentPlace;
    private AccountUser accountUser;
    /**
     * Gender code matching the radio buttons: 1 is male and 2 is female; 2 is the default until
     * the loaded user or the radio group changes it.
     */
    private int gender = 2;
    private AgeValidateManager ageValidateManager;
    /**
     * Set to true only when the age manager reports the user as already verified.
     */
    private boolean ageValidated = false;
    /**
     * Stays null until an avatar upload succeeds; a non-empty value counts as an unsaved change
     * and is sent with the next save.
     */
    private String avatarUrl;
    /**
     * Built lazily on the first back press with unsaved changes and then reused;
     * showSaveConfirmDialog shows it again when it exists and the hint has not been confirmed.
     */
    private CommonAlertDialog exitDialog;
    private CommonProgressDialog progressDialog;

    /**
     * Compares the raw, untrimmed text with the loaded name; when no user is loaded, any non-empty
     * text counts as a change, because the comparison is against "".
     */
    private boolean isNameChanged() {
        String name = accountUser != null ? accountUser.getName() : "";
        return !nicknameEditText.getText().toString().equals(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_user_information_activity);
        initViews();
        // Registration happens after initViews, so the validate link already exists by the time a
        // handler hides it.
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the login check on every return to the screen, so a session that ended while
        // another screen was on top closes this one.
        checkLoginState();
    }

    private void checkLoginState() {
        if (!AccountUtils.isLoggedIn()) {
            onLoginExpired();
        }
    }

    /**
     * Shows the overdue-login toast, tells other components about the logout through
     * UserLogoutEvent, and then closes the screen.
     */
    private void onLoginExpired() {
        ToastUtil.show(R.string.setting_account_login_overdue);
        EventBus.getDefault().post(new UserLogoutEvent());
        finish();
    }

    private void initViews() {
        // top bar view
        MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.bottom_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.centerTitle();

        // The top bar is passed to the inherited immersive-mode setup, which lets the bar's layout
        // adapt to it.
        useImmersiveMode(topBarView);

        ((RelativeLayout) findViewById(R.id.rlayout_birthday)).setOnClickListener(this);

        radioGroupSex = (RadioGroup) findViewById(R.id.rg_sex);
        radioGroupSex.setOnCheckedChangeListener(this);

        headPhotoView = (ImageView) findViewById(R.id.imgview_head_photo);
        headPhotoView.setOnClickListener(this);

        TextView modifyHeaderView = (TextView) findViewById(R.id.tv_modify_header);
        modifyHeaderView.setOnClickListener(this);

        validateView = (TextView) findViewById(R.id.tv_validate);
        // The validate link is built from a string resource containing the !# and #! markers; if
        // the markers are absent, the view keeps its layout text.
        setClickableText(validateView, getString(R.string.user_center_validate_font_text));

        nicknameEditText = (EditText) findViewById(R.id.userinfo_user_nickname_et);

        // 生日
        birthdayView = (TextView) findViewById(R.id.tv_user_birthday);

        // 位置
        locationView = (TextView) findViewById(R.id.tv_user_location);

        TextView logoutView = (TextView) findViewById(R.id.tv_logout);
        logoutView.setOnClickListener(this);

        View saveinfoView = findViewById(R.id.tv_saveinfo);// 保存信息
        saveinfoView.setOnClickListener(this);

        RelativeLayout rlayout_meitu_account = (RelativeLayout) findViewById(R.id.rlayout_meitu_account);
        rlayout_meitu_account.setOnClickListener(this);

        // 位置
        RelativeLayout rlayout_location = (RelativeLayout) findViewById(R.id.rlayout_location);
        rlayout_location.setOnClickListener(this);

        if (AccountUtils.isLoggedIn()) {
            if (NetworkUtils.isAvailableNetwork(BaseApplication.getApplication())) {
                // onParsed updates the cached user with the fresh server copy; onResultMain then
                // binds it to the views and starts the age check.
                new AccountUpdateApi().fetchUserInfo(new DialogRequestCallback<AccountUser>(getSupportFragmentManager()) {
                    @Override
                    public void onParsed(int responseCode, @NonNull final AccountUser user) {
                        super.onParsed(responseCode, user);

                        AccountUtils.updateCachedUser(user);

                    }

                    @Override
                    public void onApiErrorMain(ErrorBean errorBean) {
                        super.onApiErrorMain(errorBean);
                        if (!AccountUtils.isLoggedIn()) {
                            onLoginExpired();
                        } else {
                            ToastUtil.showMessage(errorBean.getError());
                        }
                    }

                    @Override
                    public void onExceptionMain(APIException e) {
                        super.onExceptionMain(e);
                        // When the request throws, the cached user is shown instead, and the age
                        // check is not run.
                        accountUser = AccountUtils.getAccountUser();
                        refreshUserInfoViews();
                    }

                    @Override
                    public void onResultMain(int responseCode, @NonNull AccountUser user) {
                        super.onResultMain(responseCode, user);
                        accountUser = user;
                        refreshUserInfoViews();
                        // This must run after refreshUserInfoViews, because that call sets
                        // ageRequiredRegion from the user's country, and the check below depends
                        // on it.
                        checkAgeValidation();
                    }
                });
            } else {
                accountUser = AccountUtils.getAccountUser();
                refreshUserInfoViews();
            }

        } else {
            onLoginExpired();
        }

    }

    private void checkAgeValidation() {
        // The link is hidden and no check is made only when age checks are disabled globally and
        // the user's country does not require one.
        if (!AgeCheckConfig.isAgeCheckEnabled() && !ageRequiredRegion) {
            validateView.setVisibility(View.GONE);
            return;
        }
        if (ageValidateManager == null) {
            ageValidateManager = new AgeValidateManager(this);
        }
        // The birthday comes from the birthday view text, which refreshUserInfoViews has just
        // filled, so the check uses the loaded birthday.
        ageValidateManager.verifyAge(buildUserInfoParameters().getBirthday(),
                new AgeValidateManager.AgeValidateCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onAgeValid(Date birthDate) {
                        validateView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onAgeInvalid() {
                        // An invalid age leaves the validate link visible so the user can start
                        // age confirmation from it.
                        validateView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAlreadyVerified() {
                        ageValidated = true;
                        validateView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 刷新用户信息的具体视图
     */
    private void refreshUserInfoViews() {
        // A null user leaves the views and both places untouched.
        if (accountUser != null) {
            GlideSupport.from(headPhotoView)
                    .load((Object) accountUser.getAvatar(), avatarOptions);
            // 昵称
            nicknameEditText.setText(accountUser.getName());
            //生日
            if (!TextUtils.isEmpty(accountUser.getBirthday())) {
                // Stored birthdays may use slashes, and they are shown with dashes, e.g.
                // 1990/01/02 becomes 1990-01-02; isBirthdayChanged applies the same conversion
                // before comparing.
                birthdayView.setText(accountUser.getBirthday().replaceAll("/", "-"));
            } else {
                birthdayView.setText(null);
            }
            //性别
            if (accountUser.getGender() != null) {
                if (1 == accountUser.getGender()) {
                    gender = 1;
                    // Calling check also fires onCheckedChanged, which sets gender again; for the
                    // female branch that listener is what sets gender to 2.
                    radioGroupSex.check(R.id.rbsex_male);
                } else if (2 == accountUser.getGender()) {
                    //女
                    radioGroupSex.check(R.id.rbsex_female);
                }
            }
            //地址
            String placeText = PlaceHelper.getPlaceText(getApplicationContext(), accountUser);
            // Text that is empty or the literal string "null" keeps whatever the location view
            // already shows.
            if (!TextUtils.isEmpty(placeText) && !placeText.equals("null")) {
                locationView.setText(placeText);
            }
            initialPlace = new AccountSdkPlace(accountUser.getCountry_id(), accountUser.getProvince_id(),
                    accountUser.getCity_id());
            currentPlace = new AccountSdkPlace(accountUser.getCountry_id(), accountUser.getProvince_id(),
                    accountUser.getCity_id());

            // A missing country id becomes 0 through intOrZero before the region lookup.
            ageRequiredRegion = AgeCheckConfig.isAgeRequiredCountry(BoxingUtil.intOrZero(accountUser.getCountry_id()));
        }
    }

    /**
     * The part between "!#" and "#!" becomes a bold, colored link that opens age validation.
     */
    private boolean setClickableText(final TextView textView, String strings) {

        // If either marker is missing, the view is left unchanged and false is returned.
        if (strings.contains("!#") && strings.contains("#!")) {
            final NoUnderlineClickableSpan clickSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!NetworkUtils.isAvailableNetwork(BaseApplication.getApplication())) {
                        ToastUtil.showMessage(getString(R.string.error_network));
                        return;
                    }
                    AccountSdk.startAgeConfirm(UserInformationActivity.this);
                }
            };
            // Once both markers are removed, the link text starts at the old index of !# and ends
            // two characters before the old index of #!. For "ab!#cd#!ef": start 2, end 6 - 2 = 4,
            // text "abcdef", and the link covers "cd".
            int startIndex = strings.indexOf("!#");
            int endIndex = (strings.indexOf("#!") - 2);
            String lastText = strings.replace("!#", "").replace("#!", "");
            Spannable span = new SpannableString(lastText);
            Debug.debug("hsl", "last message===" + lastText);
            // If the markers are out of order, the indices are invalid, setSpan throws, and the
            // text is shown plain with no link.
            try {
                span.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#9782ff")), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(span);
            } catch (Exception e) {
                textView.setText(lastText);
            }
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // When the inherited throttle check with 500 ms reports true, the click is dropped, which
        // stops double taps from opening two dialogs or pickers.
        if (isThrottled(500L)) {
            return;
        }

        // The top bar's left button is routed to the same path as the system back key.
        if (v.getId() == MDTopBarView.LEFT_VIEW_ID) {
            handleBackPress();
        } else if (v.getId() == R.id.rlayout_birthday) {
            showBirthdayPicker();
        } else if (v.getId() == R.id.imgview_head_photo
                || v.getId() == R.id.tv_modify_header) {
            showAvatarPicker();
        } else if (v.getId() == R.id.rlayout_meitu_account) {
            openAccountWebPage();
        } else if (v.getId() == R.id.tv_logout) {
            showLogoutDialog();
        } else if (v.getId() == R.id.rlayout_location) {
            showLocationPicker();
        } else if (v.getId() == R.id.tv_saveinfo) {
            showSaveConfirmDialog();
        }
    }

    /**
     * Only the two known button ids change the gender; any other id, such as a cleared selection,
     * leaves it as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbsex_male) {
            gender = 1;
        } else if (checkedId == R.id.rbsex_female) {
            gender = 2;
        }
    }

    /**
     * 注意，该方法在 BaseInformationActivity 中也有回调
     *
     * @param place 新选中的地址
     */
    @Override
    void onPlaceSelected(AccountSdkPlace place) {
        // Each level is appended only when its parent is present, with single spaces between
        // levels: country China with province null gives "China", and a city is never shown
        // without its province.
        currentPlace = place;
        StringBuilder stringBuilder = new StringBuilder();
        if (place.country != null) {
            stringBuilder.append(place.country.name);
            if (place.province != null) {
                stringBuilder.append(" ").append(place.province.name);
                if (place.city != null) {
                    stringBuilder.append(" ").append(place.city.name);
                }
            }
        }

        String placeString = stringBuilder.toString();
        if (!TextUtils.isEmpty(placeString) && !placeString.equals("null")) {
            locationView.setText(placeString);
        }

        // The age-required flag is recalculated only when a country is chosen; a place with no
        // country keeps the previous flag.
        if (place.country != null) {
            ageRequiredRegion = AgeCheckConfig
                    .isAgeRequiredCountry(BoxingUtil.intOrZero(place.country.id));
        }
    }

    public void showProgressDialog() {
        // While the inherited dialogSuppressed flag is set, no progress dialog is shown;
        // onActivityResult clears the flag.
        if (dialogSuppressed) {
            return;
        }
        // Created once and reused; touches outside it do not close it, so it stays up until the
        // upload or request ends.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .build();
        }
        // show can throw, for example once the activity window is gone; the error is only logged.
        try {
            progressDialog.show();
        } catch (Exception e) {
            Debug.info(e);
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The flag is cleared before the result code is checked, so it resets even when the user
        // backs out of the picker; a non-OK result returns before super.onActivityResult is
        // reached.
        dialogSuppressed = false;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_AVATAR:
                // The album returns the picked image path as FILE_PATH.
                String path = intent == null ? null : intent.getStringExtra("FILE_PATH");
                // A missing intent or a missing path both lead to the picture-read-failure toast.
                if (path != null) {
                    if (NetworkUtils.isAvailableNetwork(BaseApplication.getApplication())) {
                        showProgressDialog();
                        AvatarUploader.uploadAvatar(path, getSupportFragmentManager(),
                                new AvatarUploadCallback() {
                                    @Override
                                    public void onUploadFailed() {
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onUploadSuccess(String url) {
                                        // Only the URL is saved here; the profile update that
                                        // sends it happens later, on save.
                                        UserInformationActivity.this.avatarUrl = url;
                                        GlideSupport.from(headPhotoView)
                                                .load((Object) UserInformationActivity.this.avatarUrl, avatarOptions);
                                        dismissProgressDialog();
                                    }

                                });
                    } else {
                        showNetworkUnavailable();
                    }
                } else {
                    ToastUtil.showMessage(getString(R.string.picture_read_fail));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        // When nothing changed, the screen closes right away. When something changed and the hint
        // is unconfirmed, the exit dialog appears; otherwise the plain save prompt appears.
        if (hasUnsavedChanges()) {
            if (!AccountHintPrefs.isHintConfirmed()) {
                if (exitDialog == null) {
                    exitDialog = new CommonAlertDialog.Builder(this)
                            .setTitleRes(R.string.accountsdk_hint_dialog_title)
                            .setMessageRes(R.string.accountsdk_hint_dialog_content)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(R.string.accountsdk_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the hint is stored before saving, so later back
                                    // presses skip this dialog and go straight to the save prompt.
                                    AccountHintPrefs.setHintConfirmed();
                                    saveUserInfo();
                                }
                            })
                            .setNegativeButton(R.string.accountsdk_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the hint does not discard changes; it opens the
                                    // save prompt, which still offers save or discard.
                                    showSaveConfirmDialog();
                                }
                            })
                            .create();
                }
                exitDialog.show();
            } else {
                showSaveConfirmDialog();
            }
        } else {
            finish();
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // The logout work and the clearing of age-validation prefs run on AsyncRunner; the logout
        // event and finish below do not wait for them.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                AccountUtils.logout();
                AgeValidatePrefs.clearPrefs();
            }
        });
        EventBus.getDefault().post(new UserLogoutEvent());
        finish();
    }

    private void showSaveConfirmDialog() {
        new CommonAlertDialog.Builder(this)
                .setTitleRes(R.string.prompt)
                .setMessageRes(R.string.is_save_info)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While the hint is unconfirmed and the exit dialog has been built,
                        // confirming here reopens it, so saving still goes through the hint.
                        if (!AccountHintPrefs.isHintConfirmed() && exitDialog != null) {
                            exitDialog.show();
                        } else {
                            saveUserInfo();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the screen and discards any unsaved edits.
                        finish();
                    }
                })
                .create().show();
    }

    private void saveUserInfo() {
        // The network check runs first, so with no connection nothing is validated or sent.
        if (!NetworkUtils.isAvailableNetwork(BaseApplication.getApplication())) {
            showNetworkUnavailable();
            return;
        }

        // An unchanged nickname is not validated again, so a stored name that would now fail the
        // rules does not block saving other fields.
        if (isNameChanged() && !validateNickname()) {
            return;
        }

        // This is the same condition checkAgeValidation uses, but here a valid or already verified
        // age leads to the update, and an invalid age shows an alert instead of saving.
        if (AgeCheckConfig.isAgeCheckEnabled() || ageRequiredRegion) {
            if (ageValidateManager == null) {
                ageValidateManager = new AgeValidateManager(this);
            }
            String birthday = buildUserInfoParameters().getBirthday();
            ageValidateManager.verifyAge(birthday,
                    new AgeValidateManager.AgeValidateCallback() {
                        @Override
                        public void onConfirm() {
                            AccountSdk.startAgeConfirm(UserInformationActivity.this);
                        }

                        @Override
                        public void onAgeValid(Date birthDate) {
                            updateUserInfo(true, buildUserInfoParameters());
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling verification closes the screen without saving.
                            finish();
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onAgeInvalid() {
                            String alertMsg = (String) getText(R.string.user_information_us_13_validate);
                            ageValidateManager.showAlertDialog(alertMsg);
                        }

                        @Override
                        public void onAlreadyVerified() {
                            updateUserInfo(true, buildUserInfoParameters());
                            ageValidated = true;
                            validateView.setVisibility(View.GONE);
                        }
                    });
            // The update is sent only from the age callbacks, never directly, when age checking
            // applies.
            return;
        }

        updateUserInfo(true, buildUserInfoParameters());

    }

    private boolean validateNickname() {
        boolean isValid = false;
        // The nickname is trimmed before the checks, so whitespace alone counts as empty.
        final String nickname = nicknameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showMessage(getString(R.string.unedit_nickname));
        } else if (!StringUtils.isValidUsername(nickname)) {
            ToastUtil.showMessage(getString(R.string.nickname_form_error));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 上传用户信息
     */
    private void updateUserInfo(final boolean showProgress, UserInfoParameters parameters) {
        // A missing session or a user that never loaded is handled as expired login; any open
        // progress dialog is closed first.
        if (!AccountUtils.isLoggedIn() || accountUser == null) {
            dismissProgressDialog();
            onLoginExpired();
            return;
        }

        // With showProgress false, the call gets a null callback, so none of the handlers below
        // run for that update.
        new AccountUpdateApi().updateUserInfo(parameters, showProgress ? new DialogRequestCallback<AccountResponseBean>(getString(R.string.waiting), getSupportFragmentManager()) {

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                Debug.info(TAG, "onResponseFinally-----");
                dismissProgressDialog();
            }

            @Override
            public void onParsed(int responseCode, @NonNull AccountResponseBean accountResponseBean) {
                super.onParsed(responseCode, accountResponseBean);
                CountryChangedEvent changedEvent = new CountryChangedEvent();
                // Only a response with code 0 writes the edits into the cached user; any other
                // code leaves the cache as it was.
                if (accountResponseBean != null && accountResponseBean.getCode() == 0) {

                    AccountUser user = AccountUtils.getAccountUser();
                    // The saved birthday is the view text, in the dashed format shown by
                    // refreshUserInfoViews.
                    user.setBirthday(birthdayView.getText().toString());

                    // 国家
                    if (currentPlace.country != null) {
                        user.setCountry_id(currentPlace.country.id);
                    }
                    //省/区 分开显示 ，则需要判断为null情况
                    if (currentPlace.province != null) {
                        user.setProvince_id(currentPlace.province.id);
                    } else {
                        // A missing province or city is stored as id 0, the same value
                        // buildUserInfoParameters sends.
                        user.setProvince_id(0);
                    }
                    if (currentPlace.city != null) {
                        user.setCity_id(currentPlace.city.id);
                    } else {
                        user.setCity_id(0);
                    }
                    // 性别
                    user.setGender(gender);

                    // isNameChanged still compares with the loaded user here, because accountUser
                    // is not replaced after a save.
                    if (isNameChanged()) {
                        user.setName(nicknameEditText.getText().toString());
                        changedEvent.setNickname(user.getName());
                    }

                    if (!TextUtils.isEmpty(avatarUrl)) {
                        user.setAvatar(avatarUrl);
                        changedEvent.setAvatarUrl(avatarUrl);
                    }

                    // The event is posted only when a new nickname or avatar was set on it, so
                    // listeners hear about the name and avatar only.
                    if (changedEvent.isChanged()) {
                        EventBus.getDefault().post(changedEvent);
                    }

                    Debug.info(TAG, "avatarUrl==" + UserInformationActivity.this.avatarUrl);
                    AccountUtils.updateCachedUser(user);
                } else {
                    Debug.info(TAG, "onComplete---bean null--");
                }
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                if (!AccountUtils.isLoggedIn()) {
                    onLoginExpired();
                } else {
                    ToastUtil.showMessage(errorBean.getError());
                }

            }

            @Override
            public void onExceptionMain(APIException e) {
                super.onExceptionMain(e);
                Debug.error(
                        TAG,
                        ">>update mAccountUser info = "
                                + e.getErrorType());
                ToastUtil.showMessage(e.getErrorType());
            }

            @Override
            public void onResultMain(int responseCode, @NonNull AccountResponseBean accountBean) {
                super.onResultMain(responseCode, accountBean);

                // A non-zero code shows the server message and keeps the screen open for another
                // try; otherwise the screen closes only if the user is still logged in.
                if (accountBean != null && accountBean.getCode() != 0) {
                    ToastUtil.showMessage(accountBean.getMsg());
                } else if (AccountUtils.isLoggedIn()) {
                    finish();
                }
            }
        } : null);
    }

    private void showLogoutDialog() {
        new CommonAlertDialog.Builder(this)
                .setTitleRes(R.string.prompt)
                .setMessageRes(R.string.logout_tips)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a network connection, any unsaved edits are sent without a progress
                        // dialog or callback before logout begins; logout then runs at once
                        // without waiting for that request.
                        if (NetworkUtils.isAvailableNetwork(UserInformationActivity.this)
                                && hasUnsavedChanges()) {
                            updateUserInfo(false, buildUserInfoParameters());
                        }
                        logout();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * A logged-in user opens the account page at index.html#/account; otherwise the remote web
     * view opens for the host's client id.
     */
    private void openAccountWebPage() {
        if (AccountUtils.isLoggedIn()) {
            AccountSdkWebViewActivity.startWebViewWithPage(this,
                    AccountSdk.getClientIdForHost(), "index.html#/account");
        } else {
            AccountSdkWebViewActivity.startRemoteWebView(this,
                    AccountSdk.getClientIdForHost());
        }
    }

    /**
     * Reads the current state from the views and fields, not from accountUser, so it reflects
     * unsaved edits; the avatar is included only after a successful upload.
     */
    private UserInfoParameters buildUserInfoParameters() {
        UserInfoParameters parameters = new UserInfoParameters();
        parameters.setBirthday(birthdayView.getText().toString());
        parameters.setGender(gender);

        if (!TextUtils.isEmpty(avatarUrl)) {
            parameters.setAvatar(avatarUrl);
        }

        // With no country, the country fields are left unset, while province and city always get
        // values, 0 and an empty name when absent.
        if (currentPlace != null && currentPlace.country != null) {
            parameters.setCountry_id(currentPlace.country.id);
            parameters.setCountry(currentPlace.country.name);
        }
        //省/区 分开显示 ，则需要判断为null情况
        if (currentPlace != null && currentPlace.province != null) {
            parameters.setProvince_id(currentPlace.province.id);
            parameters.setProvince(currentPlace.province.name);
        } else {
            parameters.setProvince_id(0);
            parameters.setProvince("");
        }
        if (currentPlace != null && currentPlace.city != null) {
            parameters.setCity_id(currentPlace.city.id);
            parameters.setCity(currentPlace.city.name);
        } else {
            parameters.setCity_id(0);
            parameters.setCity("");
        }
        parameters.setName(nicknameEditText.getText().toString());
        return parameters;
    }

    /**
     * True when any one field differs; back navigation and logout use this to decide whether to
     * prompt or save first.
     */
    private boolean hasUnsavedChanges() {
        return isBirthdayChanged()
                || isGenderChanged()
                || isPlaceChanged()
                || hasAvatarChanged()
                || isNameChanged();
    }

    private boolean isBirthdayChanged() {
        String birthday = birthdayView.getText().toString();
        // Empty birthday text or a missing user never counts as changed. Otherwise the text is
        // compared with the stored birthday after replacing slashes with dashes, e.g. 1990-01-02
        // versus stored 1990/01/02 counts as unchanged.
        return !(TextUtils.isEmpty(birthday)
                || accountUser == null
                || birthday.equals(accountUser.getBirthday() == null
                        ? null : accountUser.getBirthday().replaceAll("/", "-")));
    }

    private boolean isGenderChanged() {
        // Any stored gender other than 1 is treated as 2. With no stored gender, only choosing
        // male (1) counts as a change, since 2 is the default.
        int userGender = 2;
        if (accountUser != null && accountUser.getGender() != null) {
            if (1 == accountUser.getGender()) {
                userGender = 1;
            }
            return userGender != gender;
        } else {
            return 1 == gender;
        }
    }

    private boolean isPlaceChanged() {
        // If either place is null, it is not a change; otherwise the two places are compared with
        // AccountSdkPlace.equals.
        return !(currentPlace == null || initialPlace == null || currentPlace.equals(initialPlace));
    }

    private boolean hasAvatarChanged() {
        // Any successful upload in this session counts as a change, even if the picture is the
        // same.
        return !TextUtils.isEmpty(avatarUrl);
    }

    /**
     * The base onClick does nothing; the validate link's anonymous subclass supplies the click
     * action.
     */
    public class NoUnderlineClickableSpan extends ClickableSpan {
        NoUnderlineClickableSpan() {
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn in the theme's link color and without an underline; the color span in
            // setClickableText colors the same range.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public class ProfileEventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AccountSdkEvent event) {
            // Only an account SDK event with code "5002" is handled: the validate link is hidden
            // and the SDK activity carried by the event is closed.
            if (event != null && "5002".equals(event.code)) {
                validateView.setVisibility(View.GONE);
                if (event.activity != null) {
                    event.activity.finish();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AgeValidatedEvent event) {
            // Hides the validate link once age validation succeeds anywhere in the app.
            validateView.setVisibility(View.GONE);
        }
    }
}
