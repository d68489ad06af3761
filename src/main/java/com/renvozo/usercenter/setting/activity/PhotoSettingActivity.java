/*
 * Settings screen for photos, with save-original and watermark switches backed by CameraSettings,
 * a three-way quality choice, and a row that opens PhotoSavePathActivity. The quality index is
 * read through PictureQualityUtil.getQuality but written through ModularPaths.setPicQuality, with
 * 0, 1 and 2 mapped to the general, ordinary and hd rows. The activity itself listens to both
 * switches and to all clickable rows, and it tells them apart by view id. The save-path label is
 * filled in onResume rather than onCreate, so it is refreshed whenever the screen comes back to
 * the foreground.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.PictureQualityUtil;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;

public class PhotoSettingActivity extends MTBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView savePathText;
    private ImageView generalImage;
    private ImageView ordinaryImage;
    private ImageView hdImage;

    private void initViews() {
        MDTopBarView bottomBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        bottomBar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTopBar(bottomBar, false, true);

        // The stored value is applied before this activity is attached as listener, so the initial
        // setChecked is not passed to onCheckedChanged and nothing is written back.
        SwitchButton saveOriSwitch = (SwitchButton) findViewById(R.id.switch_save_ori);
        saveOriSwitch.setChecked(CameraSettings.isSaveOriginal());
        saveOriSwitch.setOnCheckedChangeListener(this);

        // 图片质量
        ((RelativeLayout) findViewById(R.id.rlayout_quality_general)).setOnClickListener(this);
        generalImage = (ImageView) findViewById(R.id.img_quality_general);
        ((RelativeLayout) findViewById(R.id.rlayout_quality_ordinary)).setOnClickListener(this);
        ordinaryImage = (ImageView) findViewById(R.id.img_quality_ordinary);
        ((RelativeLayout) findViewById(R.id.rlayout_quality_hd)).setOnClickListener(this);
        hdImage = (ImageView) findViewById(R.id.img_quality_hd);
        // This has to come after all three ImageViews are assigned, because highlightQuality
        // touches each of them.
        syncQualitySelection();

        ((RelativeLayout) findViewById(R.id.rlayout_save_path)).setOnClickListener(this);
        savePathText = (TextView) findViewById(R.id.tv_pic_save_path);

        SwitchButton cameraWaterSwithBt = (SwitchButton) findViewById(R.id.sbtn_setting_water);
        cameraWaterSwithBt.setChecked(CameraSettings.isWatermarkEnabled());
        cameraWaterSwithBt.setOnCheckedChangeListener(this);

    }

    /**
     * Every box is first reset to the normal drawable and then the given one is marked checked, so
     * exactly one appears selected; the argument must be one of the three fields.
     */
    private void highlightQuality(ImageView image) {
        generalImage.setBackgroundResource(R.drawable.dialog_item_checkbox_normal);
        ordinaryImage.setBackgroundResource(R.drawable.dialog_item_checkbox_normal);
        hdImage.setBackgroundResource(R.drawable.dialog_item_checkbox_normal);
        image.setBackgroundResource(R.drawable.dialog_item_checkbox_checked);
    }

    private void syncQualitySelection() {
        final int q = PictureQualityUtil.getQuality();
        // For example, a stored quality of 2 checks hdImage and resets the other two. A value
        // outside 0..2 falls to default, which changes nothing and leaves the layout's own
        // backgrounds.
        switch (q) {
            case 0: {
                highlightQuality(generalImage);
            }
            break;
            case 1: {
                highlightQuality(ordinaryImage);
            }
            break;
            case 2: {
                highlightQuality(hdImage);
            }
            break;
            default:
                break;
        }
    }

    private void openSavePathSetting() {
        Intent intent = new Intent(PhotoSettingActivity.this, PhotoSavePathActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the id decides which CameraSettings value receives
        // the new state.
        if (buttonView.getId() == R.id.switch_save_ori) {
            CameraSettings.setSaveOriginal(isChecked);
        } else if (buttonView.getId() == R.id.sbtn_setting_water) {
            CameraSettings.setWatermarkEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row updates the checkmarks immediately and then persists its index, using the same
        // 0/1/2 mapping that syncQualitySelection reads back.
        if (v.getId() == R.id.rlayout_quality_general) {
            highlightQuality(generalImage);
            ModularPaths.setPicQuality(0);
        } else if (v.getId() == R.id.rlayout_quality_ordinary) {
            highlightQuality(ordinaryImage);
            ModularPaths.setPicQuality(1);
        } else if (v.getId() == R.id.rlayout_quality_hd) {
            highlightQuality(hdImage);
            ModularPaths.setPicQuality(2);
        } else if (v.getId() == R.id.rlayout_save_path) {
            openSavePathSetting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_photo_setting_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is null only before initViews has run. The path is re-read from ModularPaths
        // on every resume, for example after PhotoSavePathActivity closes.
        if (savePathText != null) {
            String savePath = ModularPaths.getPicSavePath();
            savePathText.setText(savePath);
        }
    }

}
