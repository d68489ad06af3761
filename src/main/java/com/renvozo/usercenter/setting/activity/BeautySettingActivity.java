/*
 * Shows four beauty switches (remove spots, brisk, dilute black eye, whitening teeth); each starts
 * from the value stored in CameraSettings and writes back to it when toggled. initViews loads the
 * stored state into every switch before attaching the activity itself as the shared listener.
 * onCheckedChanged uses the view id to pick the matching CameraSettings setter. After each toggle,
 * the state of all four switches goes to BeautyAnalytics in one report.
 */
package com.renvozo.usercenter.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.analytics.BeautyAnalytics;

/**
 * 美颜设置页面
 */

public class BeautySettingActivity extends MTBaseActivity implements CompoundButton.OnCheckedChangeListener {
    public final static String
            CLASS_NAME = BeautySettingActivity.class.getName();
    /**
     * Kept as fields because each toggle reports the state of all four switches, not just the one
     * that changed; initViews assigns all four.
     */
    private SwitchButton removeSpotsSwitch, briskSwitch, blackEyeSwitch, teethSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_beauty_setting_activity);
        initViews();
    }

    private void initViews() {
        MDTopBarView topBar = (MDTopBarView) findViewById(R.id.setting_beauty_setting_top_bbv);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setupTopBar(topBar, false, true);
        removeSpotsSwitch = (SwitchButton) findViewById(R.id.setting_beauty_setting_remove_spots_sbtn);
        // The stored value is applied before the listener is attached, so setting the initial
        // state neither writes it back nor sends a report.
        removeSpotsSwitch.setChecked(CameraSettings.isRemoveSpotsEnabled());
        removeSpotsSwitch.setOnCheckedChangeListener(this);

        briskSwitch = (SwitchButton) findViewById(R.id.setting_beauty_setting_brisk_sbtn);
        briskSwitch.setChecked(CameraSettings.isBriskEnabled());
        briskSwitch.setOnCheckedChangeListener(this);

        blackEyeSwitch = (SwitchButton) findViewById(R.id.setting_beauty_setting_dilute_black_eye_sbtn);
        blackEyeSwitch.setChecked(CameraSettings.isDiluteBlackEyeEnabled());
        blackEyeSwitch.setOnCheckedChangeListener(this);

        teethSwitch = (SwitchButton) findViewById(R.id.setting_beauty_setting_whitening_teeth_sbtn);
        teethSwitch.setChecked(CameraSettings.isWhiteningTeethEnabled());
        teethSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // One listener serves all four switches, so the view id decides which setting to save; an
        // id matching none of them saves nothing but still reports.
        int id = compoundButton.getId();
        if (id == R.id.setting_beauty_setting_remove_spots_sbtn) {
            CameraSettings.setRemoveSpotsEnabled(isChecked);
        } else if (id == R.id.setting_beauty_setting_brisk_sbtn) {
            CameraSettings.setBriskEnabled(isChecked);
        } else if (id == R.id.setting_beauty_setting_dilute_black_eye_sbtn) {
            CameraSettings.setDiluteBlackEyeEnabled(isChecked);
        } else if (id == R.id.setting_beauty_setting_whitening_teeth_sbtn) {
            CameraSettings.setWhiteningTeethEnabled(isChecked);
        }

        // Sends a full snapshot rather than only isChecked; e.g. turning teeth on while spots is
        // on and the others are off reports true, false, false, true.
        BeautyAnalytics.reportBeautySettings(removeSpotsSwitch.isChecked(), briskSwitch.isChecked(), blackEyeSwitch.isChecked(), teethSwitch.isChecked());
    }
}
