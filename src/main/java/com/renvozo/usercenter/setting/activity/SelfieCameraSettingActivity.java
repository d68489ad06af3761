/*
 * Settings screen for the selfie camera, made of switches that are each initialised from
 * CameraSettings and write their new state back when toggled. Callers open it through
 * startForResult from a fragment, and finish always sets RESULT_OK, so every exit that goes
 * through finish, including the top bar's left button, reports OK with no data. The mirror switch
 * also saves its state through CameraUtils, and the live-preview switch also reports the change to
 * LiveMakeupAnalytics. The front-flip row and its divider are hidden when CameraSupport reports no
 * front camera.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.renvozo.library.camera.CameraUtils;
import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.analytics.LiveMakeupAnalytics;

public class SelfieCameraSettingActivity extends MTBaseActivity {


    /**
     * The result is routed to this fragment's onActivityResult with the given requestCode. The
     * fragment must be attached so that getActivity supplies a context for the Intent.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        final FragmentActivity context = fragment.getActivity();
        Intent intent = new Intent(context, SelfieCameraSettingActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for it to reach the caller. It is RESULT_OK
        // whether or not any switch changed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_camera_setting_activity);
        initViews();
    }

    private void initViews() {
        MDTopBarView bottomBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        initTopBar(bottomBar, false, true);
        bottomBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //前置相机镜像开关
        final SwitchButton fontFlipSwitch = (SwitchButton) findViewById(R.id.switch_font_flip);
        // As with every switch below, the saved value is applied before the listener is attached,
        // so the initial setChecked does not write anything back.
        boolean isFontMirror = CameraSettings.isFrontMirror();
        fontFlipSwitch.setChecked(isFontMirror);
        fontFlipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mirror state is stored in two places, CameraUtils through the application
                // context and CameraSettings, and both are updated on every toggle.
                CameraUtils.setSettingBoolean(getApplicationContext(), isChecked);
                CameraSettings.setFrontMirror(isChecked);
            }
        });
        //快门声音开关
        SwitchButton shutteSwitch = (SwitchButton) findViewById(R.id.camera_shutter_sound);
        boolean hasCameraShutterSound = CameraSettings.isShutterSoundEnabled();
        shutteSwitch.setChecked(hasCameraShutterSound);
        shutteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setShutterSoundEnabled(isChecked);
            }
        });
        //美妆切换声音开关
        SwitchButton shutterSoundSwitch = (SwitchButton) findViewById(R.id.switch_beauty_sound);
        // Despite the variable name, this switch drives the beauty-sound setting, not the shutter
        // sound handled above.
        boolean beautySound = CameraSettings.isBeautySoundEnabled();
        shutterSoundSwitch.setChecked(beautySound);
        shutterSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setBeautySoundEnabled(isChecked);
            }
        });
        //美妆实时预览开关
        findViewById(R.id.real_time_toggle_ll).setVisibility(View.VISIBLE);
        SwitchButton realTimeSwitch = (SwitchButton) findViewById(R.id.switch_real_time);
        boolean real_time_switch = CameraSettings.isRealTimePreviewEnabled();
        realTimeSwitch.setChecked(real_time_switch);
        realTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setRealTimePreviewEnabled(isChecked);
                // The analytics event is reported after the new preview state has been saved, and
                // it carries the same boolean.
                LiveMakeupAnalytics.ToggleEvent.report(isChecked);
            }
        });
        //隐藏翻转按钮-如果前置摄像头都没有的话
        RelativeLayout frontFlipLayout = (RelativeLayout) findViewById(R.id.rlayout_front_flip);
        View lineFrontFlip = findViewById(R.id.line_front_flip);
        // Only the row and its divider are hidden; the mirror switch inside keeps its listener but
        // can no longer be reached.
        boolean hasFrontCamera = CameraSupport.isFrontCameraSupported();
        if (!hasFrontCamera) {
            frontFlipLayout.setVisibility(View.GONE);
            lineFrontFlip.setVisibility(View.GONE);
        }
        //保存原图
        SwitchButton saveOriSwitch = (SwitchButton) findViewById(R.id.switch_save_ori);
        // This reads and writes the same CameraSettings value as the save-original switch in
        // PhotoSettingActivity, so a change on either screen shows on the other.
        saveOriSwitch.setChecked(CameraSettings.isSaveOriginal());
        saveOriSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setSaveOriginal(isChecked);
            }
        });
        //水印
        SwitchButton waterSwitchBt = (SwitchButton) findViewById(R.id.sbtn_setting_water);
        // The same watermark setting is also used by PhotoSettingActivity's water switch.
        waterSwitchBt.setChecked(CameraSettings.isWatermarkEnabled());
        waterSwitchBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.setWatermarkEnabled(isChecked);
            }
        });

    }
}
