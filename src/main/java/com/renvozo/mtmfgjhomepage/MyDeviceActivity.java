/*
 * Lists the devices of three kinds that have been saved before, one button per kind, and shows a
 * "no device" text when none are saved. onCreate reads each saved-device flag once, wires the
 * buttons and then calls updateDeviceVisibility; the flags are not read again while the screen is
 * open. Each button sends a logged-out user to the account screen and otherwise opens that
 * device's screen.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupassistant.skindetector.SkinDetectorHomeActivity;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.InstrumentManagerActivity;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.mobile.emma.Main2Activity;
import com.renvozo.mobile.emma.utils.ConnectorHelper;

@TeemoPage(pageId = "ms_setting_my_devices")
public class MyDeviceActivity extends AppCompatActivity {

    ImageView seineButton;
    ImageView emmaButton;
    ImageView nemoButton;
    MDTopBarView titleBar;
    TextView noDeviceText;

    /**
     * The three flags start false and are each set once in onCreate, from ConnectorHelper,
     * SkinDetectorPrefs and SkinInstrumentConnector.
     */
    boolean seineConnected = false;
    boolean emmaConnected = false;
    boolean nemoConnected = false;

    /**
     * Hides everything first, then shows one button per saved device; the no-device text appears
     * only when all three flags are false. For example, if only nemoConnected is true, only the
     * nemo button is shown.
     */
    private void updateDeviceVisibility() {
        seineButton.setVisibility(View.GONE);
        emmaButton.setVisibility(View.GONE);
        nemoButton.setVisibility(View.GONE);
        noDeviceText.setVisibility(View.GONE);
        if (emmaConnected)
            emmaButton.setVisibility(View.VISIBLE);
        if (seineConnected)
            seineButton.setVisibility(View.VISIBLE);
        if (nemoConnected)
            nemoButton.setVisibility(View.VISIBLE);
        if (!emmaConnected && !seineConnected && !nemoConnected)
            noDeviceText.setVisibility(View.VISIBLE);

    }

    /**
     * Starts this screen without extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyDeviceActivity.class);
        activity.startActivity(intent);
    }

    private void applyTopBarStyle(View view, boolean isTransparent, boolean isImmersive) {
        StatusBarUtil.setStatusBarStyle(this, isTransparent, isImmersive);
        StatusBarUtil.addStatusBarPadding(view);
    }

    /**
     * Opens the account screen for logged-out users, leaving this screen open beneath it.
     */
    private void goToAccount() {
        Intent intent = new Intent(this, UserAccountActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_device_info);

        seineButton = findViewById(R.id.btn_seineconnect_2);
        emmaButton = findViewById(R.id.btn_emmaconnect_2);
        nemoButton = findViewById(R.id.btn_nemoconnect_2);
        noDeviceText = findViewById(R.id.btn_nodevice);
        emmaConnected = ConnectorHelper.hasSavedDevice();
        seineConnected = SkinDetectorPrefs.hasDeviceModel();
        nemoConnected = SkinInstrumentConnector.hasSavedDevice();

        titleBar = findViewById(R.id.my_device_titleBar);
        applyTopBarStyle(titleBar, true, false);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.centerTitle();

        // Logs a page event, opens the skin detector home with a fade-in, then closes this screen.
        seineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountSdk.isLoggedIn()) {
                    goToAccount();
                } else {
                    //点击肌肤检测仪连接
                    Teemo.logPageEvent("click_settings_my_devices_detector");
                    SkinDetectorHomeActivity.start(MyDeviceActivity.this);
                    ActivityTransitions.transitionFadeIn(MyDeviceActivity.this);
                    finish();
                }
            }
        });

        // Logs a page event, opens Main2Activity, then closes this screen.
        emmaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountSdk.isLoggedIn()) {
                    goToAccount();
                } else {
                    //点击spa连接
                    Teemo.logPageEvent("click_settings_my_devices_spa");
                    Intent intent = new Intent(MyDeviceActivity.this, Main2Activity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Unlike the other two buttons, this one logs no event and leaves this screen open.
        nemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountSdk.isLoggedIn()) {
                    goToAccount();
                } else {
                    InstrumentManagerActivity.start(MyDeviceActivity.this);
                }
            }
        });

        // Called last because it needs both the views and the flags set above.
        updateDeviceVisibility();
    }

}
