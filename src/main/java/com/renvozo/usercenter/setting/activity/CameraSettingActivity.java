/*
 * Camera settings screen with four switches (front flip, shutter sound, beauty sound, real-time
 * makeup) that save straight to CameraSettings, plus a correction row that opens a dialog listing
 * the cameras to correct. onCreate builds that dialog through showAdjustDialog, whose options
 * depend on which cameras CameraSupport reports, and tapping the row shows it. Choosing an option
 * closes the dialog and starts CorrectCameraActivity with request code 1 for the front or back
 * camera. onActivityResult shows a success toast when that request returns RESULT_OK.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.renvozo.library.camera.CameraUtils;
import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.analytics.LiveMakeupAnalytics;

/**
 * 拍摄设置界面
 */
public class CameraSettingActivity extends MTBaseActivity {

    private CommonAlertDialog adjustDialog;
    private String[] adjustOptions;
    /**
     * Chooses the camera when the dialog has a single option; it is only assigned in
     * showAdjustDialog's single-camera branch, so it stays true whenever two options are built.
     */
    private boolean frontFlipEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_camera_setting_activity);
        initViews();
        // Only builds the dialog and its options here; the click handler on the correction row
        // shows it later.
        showAdjustDialog();
    }

    private void initViews() {
        MDTopBarView topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        setupTopBar(topBar, false, true);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout adjust = (RelativeLayout) findViewById(R.id.rlayout_setting_adjust);
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the dialog if it is missing, then shows it unless it is already on
                // screen, so repeated taps do not stack copies.
                if (adjustDialog == null) {
                    showAdjustDialog();
                }
                if (!adjustDialog.isShowing()) {
                    adjustDialog.show();
                }
            }
        });
        SwitchButton fontFlipSwitchBtn = ((SwitchButton) findViewById(R.id.switch_font_flip));
        fontFlipSwitchBtn.setChecked(CameraSettings.isFrontFlipEnabled());
        fontFlipSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Front flip is written to two stores on each change: the CameraUtils setting and
                // CameraSettings.
                CameraUtils.setSettingBoolean(getApplicationContext(), isChecked);
                CameraSettings.setFrontFlipEnabled(isChecked);
            }
        });

        SwitchButton cameraSoundSwitchBtn = ((SwitchButton) findViewById(R.id.camera_shutter_sound));
        cameraSoundSwitchBtn.setChecked(CameraSettings.isShutterSoundEnabled());
        cameraSoundSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setShutterSoundEnabled(isChecked);
            }
        });

        SwitchButton beautySoundSwitchBtn = ((SwitchButton) findViewById(R.id.switch_beauty_sound));
        beautySoundSwitchBtn.setChecked(CameraSettings.isBeautySoundEnabled());
        beautySoundSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setBeautySoundEnabled(isChecked);
            }
        });

        SwitchButton liveMakeupSwitchBtn = ((SwitchButton) findViewById(R.id.switch_real_time));
        liveMakeupSwitchBtn.setChecked(CameraSettings.isRealTimeMakeupEnabled());
        liveMakeupSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setRealTimeMakeupEnabled(isChecked);
                // Real-time makeup is the only switch on this screen whose change is also sent to
                // analytics.
                LiveMakeupAnalytics.ToggleEvent.report(isChecked);
            }
        });

        RelativeLayout frontFlipLayout = (RelativeLayout) findViewById(R.id.rlayout_front_flip);
        View frontFlipLine = findViewById(R.id.line_front_flip);
        // Without a front camera, the front flip row and its divider are hidden, so the switch
        // cannot be reached.
        if (!CameraSupport.isFrontCameraSupported()) {
            frontFlipLayout.setVisibility(View.GONE);
            frontFlipLine.setVisibility(View.GONE);
        }
    }

    private void startCorrectCamera(boolean isFontOpen) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 3;
        extra.mIsFrontOpen = isFontOpen;
        extra.mForbidCameraAnim = true;
        // Request code 1 must match the check in onActivityResult for the success toast to appear;
        // the camera animation is turned off for this launch.
        CorrectCameraActivity.startCamera(this, extra, 1);
    }

    private void showAdjustDialog() {
        // When isCameraSupported() is true, both front and back options are offered; otherwise
        // exactly one is offered: front if a front camera is reported, back if not, and
        // frontFlipEnabled records which.
        if (CameraSupport.isCameraSupported()) {
            adjustOptions = new String[2];
            adjustOptions[0] = getString(R.string.setting_adjust_font);
            adjustOptions[1] = getString(R.string.setting_adjust_back);
        } else {
            frontFlipEnabled = CameraSupport.isFrontCameraSupported();
            if (frontFlipEnabled) {
                adjustOptions = new String[1];
                adjustOptions[0] = getString(R.string.setting_adjust_font);
            } else {
                adjustOptions = new String[1];
                adjustOptions[0] = getString(R.string.setting_adjust_back);
            }
        }
        adjustDialog = new CommonAlertDialog.Builder(CameraSettingActivity.this)
                .setItems(adjustOptions, new CommonAlertDialog.OnItemCheckListener() {
                    @Override
                    public void onItemChecked(int position, boolean isChecked) {
                        adjustDialog.dismiss();
                        // With two options the position decides the camera (0 front, 1 back); with
                        // one option the position is ignored and frontFlipEnabled picks it, e.g. a
                        // back-only device always corrects the back camera.
                        if (adjustOptions.length == 2) {
                            if (position == 0) {
                                startCorrectCamera(true);
                            } else if (position == 1) {
                                startCorrectCamera(false);
                            }
                        } else {
                            if (frontFlipEnabled) {
                                startCorrectCamera(true);
                            } else {
                                startCorrectCamera(false);
                            }
                        }
                    }
                })
                .create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the correction request (code 1) returning RESULT_OK shows the toast; any other
        // result passes without feedback.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ToastUtil.show(getString(R.string.correct_success_tip_title));
            }
        }
    }
}
