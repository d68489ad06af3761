/*
 * Lets the user pick one of three devices, or enter the app without one, and asks once for consent
 * to upload data. Each device icon logs an event. Without a login it opens the account page and
 * records the chosen device on deviceHelper, a LoginCallback registered with EventBus for the
 * activity's lifetime. With a login it goes to that device's home or pairing screen. onResume and
 * onNewIntent reload the saved pairings through refreshDeviceStatus and redraw the icons, and
 * onResume also runs the consent check each time the screen returns.
 */
package com.renvozo.mtmfgjhomepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupassistant.skindetector.SkinDetectorHomeActivity;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.InstrumentManagerActivity;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.mobile.emma.ConnectingActivity;
import com.renvozo.mobile.emma.Main2Activity;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.seine.MTSeineManager;

import org.greenrobot.eventbus.EventBus;

@TeemoPage(pageId = "ms_device_select")
public class ChooseDeviceActivity extends AppCompatActivity {
    /**
     * The icons and the top bar are bound in onCreate. Click handlers and refreshDeviceStatus
     * change them, and the consent dialog is kept so a visible one is not shown twice.
     */
    ImageView seineIcon, emmaIcon, nemoIcon;
    MDTopBarView topBar;
    CommonAlertDialog permissionDialog;
    /**
     * Filled from saved pairing data by refreshDeviceStatus, and read by the icon click handlers
     * to pick between a device's home screen and its pairing screen.
     */
    boolean seineConnected = false, emmaConnected = false, nemoConnected = false;
    /**
     * Carries the chosen device page (seine, emma or nemo, or null for browsing without a device)
     * while the user signs in. It receives EventBus events between onCreate and onDestroy.
     */
    private LoginCallback deviceHelper = new LoginCallback(this);

    private void showUploadPermissionDialog(){
        boolean isShowed = SharePreferenceUtil.getBoolean("isShowedUploadPermission", false);
        // Created before the dialog so the accept button can grant all privacy scopes on this same
        // builder.
        final Teemo.TeemoBuilder builder = Teemo.newBuilder(this.getApplication());
        // A logged-in user counts as having consented: both flags are stored as true and analytics
        // start without any dialog. This can happen on the first resume after returning from
        // sign-in.
        if (AccountSdk.isLoggedIn()) {
            SharePreferenceUtil.init();
            SharePreferenceUtil.putBoolean( "isAllowedUpload" , true);
            SharePreferenceUtil.putBoolean("isShowedUploadPermission", true );
            AnalyticsHelper.getInstance().init(this);
        } else if (!isShowed
                && (permissionDialog == null || !permissionDialog.isShowing())) {

            ClickableSpan clickableSpanUserAgreement = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 用户使用协议网址
                    if (AppConfig.isForTester()) {
                        WebViewActivity.startWithUrl(ChooseDeviceActivity.this, "http://test.skincare.example/user.html");
                    } else {
                        WebViewActivity.startWithUrl(ChooseDeviceActivity.this, "https://h5.skincare.example/user.html");
                    }
                }
            };

            ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Teemo.logPageEvent("click_settings_privacy_policy");
                    // 隐私政策网址
                    if (AppConfig.isForTester()) {
                        WebViewActivity.startWithUrl(ChooseDeviceActivity.this, "http://test.skincare.example/private.html");
                    } else {
                        WebViewActivity.startWithUrl(ChooseDeviceActivity.this, "https://h5.skincare.example/private.html");
                    }
                }
            };

            SpannableString spannableString = new SpannableString(ChooseDeviceActivity.this.getResources().getString(R.string.str_mtmfgj_upload_permission));
            // Fixed character offsets into str_mtmfgj_upload_permission make two link ranges. If
            // that string's text changes, these ranges must move with it, and an end past the
            // string's length makes setSpan throw.
            spannableString.setSpan(clickableSpanUserAgreement, 18, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpanPrivacyPolicy, 25, 31, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            permissionDialog = new CommonAlertDialog.Builder(this)
                            .setSpannableMessage(spannableString)
                            .setTitle("温馨提示")
                            .setPositiveButton(R.string.str_mtmfgj_upload_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Teemo.logPageEvent("click_agree_privatepolicy");
                                            // Accepting stores consent, marks the dialog as shown
                                            // and starts analytics, so the prompt never appears
                                            // again.
                                            SharePreferenceUtil.putBoolean( "isAllowedUpload" , true);
                                            SharePreferenceUtil.putBoolean("isShowedUploadPermission", true );
                                            AnalyticsHelper.getInstance().init(ChooseDeviceActivity.this);
                                            builder.allowAllPrivacy();
                                        }
                                    })
                            .setNegativeButton(R.string.str_mtmfgj_upload_reject,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            Teemo.logPageEvent("click_disagree_privatepolicy");
                                            // Rejecting also marks the dialog as shown, so the
                                            // user is not asked again, but upload stays off and
                                            // analytics are not started.
                                            SharePreferenceUtil.putBoolean( "isAllowedUpload" , false);
                                            SharePreferenceUtil.putBoolean("isShowedUploadPermission", true );
                                        }
                                    }).create();
            // The dialog cannot be dismissed by back or an outside touch, so one of the two
            // buttons, and with it a stored answer, is required.
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }
    }

    private void setupTopBar(View topBarView, boolean isLight, boolean isTransparent) {
        // Sets the status bar's light or dark and transparent style, then pads the bar view by the
        // status bar's height so it sits below it.
        StatusBarUtil.setStatusBarStyle(this, isLight, isTransparent);
        StatusBarUtil.addStatusBarPadding(topBarView);
    }

    private void openAccountPage() {
        final Intent intent = new Intent(this, UserAccountActivity.class);
        startActivity(intent);
    }
    
    /**
     * Reads the saved pairing for the three devices. getIntent() returns the latest intent,
     * because onNewIntent calls setIntent. Icons and the back arrow change
     * only when opened from MainFragment or InfoFragment. Otherwise the onCreate state stays, with
     * no back arrow and the "just to see" text.
     */
    private void refreshDeviceStatus() {
        // The "comefrom" extra decides whether the screen switches to its return-to-app form. Any
        // other value, or none, keeps the first-launch form.
        String comeFrom = getIntent().getStringExtra("comefrom");
        Logger.logInfo("ChooseDevice come from " + comeFrom);
        emmaConnected = ConnectorHelper.hasSavedDevice();
        seineConnected = SkinDetectorPrefs.hasDeviceModel();
        nemoConnected = SkinInstrumentConnector.hasSavedDevice();
        Logger.logInfo("isSeineConnected = " + seineConnected);
        Logger.logInfo("isEmmaConnected = " + emmaConnected);
        Logger.logInfo("isNemoconnected = " + nemoConnected);
        // Clearing the right text removes the option to browse without a device, and the back
        // arrow becomes the way out. Each icon shows its paired or unpaired drawable.
        if (comeFrom != null && ( comeFrom.equals("MainFragment") || comeFrom.equals("InfoFragment" ) ) && topBar != null){
            topBar.setRightText(null);
            topBar.showLeftView();

            if (seineConnected && seineIcon != null){
                seineIcon.setImageDrawable(getResources().getDrawable(R.drawable.pifujiancheyi));
            }else {
                seineIcon.setImageDrawable(getResources().getDrawable(R.drawable.pifujiancheyi_weibangding));
            }

            if (emmaConnected && emmaIcon != null){
                emmaIcon.setImageDrawable(getResources().getDrawable(R.drawable.jiemianyi_device));
            }else {
                emmaIcon.setImageDrawable(getResources().getDrawable(R.drawable.jiemianyi_weibangding));
            }

            if (nemoConnected && nemoIcon != null){
                nemoIcon.setImageDrawable(getResources().getDrawable(R.drawable.beautymore_selected));
            }else {
                nemoIcon.setImageDrawable(getResources().getDrawable(R.drawable.beautymore_unselect));
            }
        }
        // Release builds always hide the skin detector icon and its label and force the spa icon
        // visible, whatever the caller was.
        if(AppConfig.isReleaseBuild()){
            emmaIcon.setVisibility(View.VISIBLE);
            seineIcon.setVisibility(View.GONE);
            findViewById(R.id.tv_seineconnect).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen as the current activity for analytics; onDestroy clears it only if
        // no other activity has taken the slot since.
        AnalyticsHelper.currentActivity = this;
        setContentView(R.layout.activity_choose_device);
        seineIcon = (ImageView) findViewById(R.id.btn_seineconnect);
        emmaIcon = (ImageView) findViewById(R.id.btn_emmaconnect);
        nemoIcon = (ImageView) findViewById(R.id.btn_nemoconnect);
        seineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teemo.logPageEvent("click_detector");
                if (!AccountSdk.isLoggedIn()) {
                    openAccountPage();
                    deviceHelper.setTargetPage("seine");
                } else {
                    // The detector home also opens when the active manager reports a live
                    // connection without a saved model. This path finishes the chooser with a
                    // fade, while the pairing path leaves it on the back stack.
                    if (seineConnected || SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT) {
                        SkinDetectorHomeActivity.start(ChooseDeviceActivity.this);
                        ActivityTransitions.transitionFadeIn(ChooseDeviceActivity.this);
                        ChooseDeviceActivity.this.finish();
                    } else {
                        Intent intent1 = new Intent(ChooseDeviceActivity.this, SkinDetectorConnectActivity.class);
                        startActivity(intent1);
                    }
                }
            }
        });
        emmaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teemo.logPageEvent("click_spa");
                if (!AccountSdk.isLoggedIn()) {
                    openAccountPage();
                    deviceHelper.setTargetPage("emma");
                } else {
                    // A saved spa pairing opens the spa home and finishes this screen; otherwise
                    // the connecting screen opens on top of it.
                    if (emmaConnected) {
                        Intent i = new Intent(ChooseDeviceActivity.this, Main2Activity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(ChooseDeviceActivity.this, ConnectingActivity.class);
                        startActivity(i);
                    }
                }
            }
        });
        nemoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teemo.logPageEvent("click_beautymore");
                if (!AccountSdk.isLoggedIn()) {
                    openAccountPage();
                    deviceHelper.setTargetPage("nemo");
                } else {
                    // The beauty instrument has no pairing check here; its manager screen is
                    // opened for every logged-in user.
                    InstrumentManagerActivity.start(ChooseDeviceActivity.this);
                }
            }
        });
        topBar = (MDTopBarView) findViewById(R.id.device_choose_titleBar);
        setupTopBar(topBar, true, false);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starting state: no back arrow, and a "just to see" action on the right.
        // refreshDeviceStatus changes this only for the two fragment callers.
        topBar.hideLeftView();
        topBar.setRightText(getResources().getString(R.string.str_justtosee));
        topBar.setOnRightTVClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teemo.logPageEvent("click_without_device");
                // Clears any pending device target, so a later sign-in event has no device page to
                // open. It then starts MainActivity in browse-only mode, both as an intent extra
                // and as a stored preference.
                deviceHelper.setTargetPage(null);
                Intent seineIntent = new Intent(ChooseDeviceActivity.this, MainActivity.class);
                seineIntent.putExtra("isjusttosee", "true");
                SharePreferenceUtil.putBoolean("isjusttosee",true);
                startActivity(seineIntent);
            }
        });
        // Must stay paired with the unregister in onDestroy; EventBus would otherwise keep this
        // helper and the activity it holds alive.
        EventBus.getDefault().register(deviceHelper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(deviceHelper);
        if (AnalyticsHelper.currentActivity == this) {
            AnalyticsHelper.currentActivity = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onResume right after onNewIntent, so the refresh here runs again there,
        // and both passes read the replaced intent.
        setIntent(intent);
        refreshDeviceStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a pairing made in a connect screen shows up on
        // the icons and in the click decisions.
        refreshDeviceStatus();
        showUploadPermissionDialog();
    }
}
