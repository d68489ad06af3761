/*
 * Hosts CameraCorrectFragment for the camera correction screen. createIntent packs a CameraExtra
 * under its simple class name, and onCreate reads it back to build the fragment only when none is
 * already registered under CameraCorrectFragment.TAG.
 */
package com.renvozo.usercenter.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.usercenter.R;

/**
 * 校正相机
 */
public class CorrectCameraActivity extends BaseCameraActivity {

    /**
     * 创建启动相机的Intent
     */
    public static Intent createIntent(Activity context, CameraExtra cameraExtra) {
        Intent intent = new Intent(context, CorrectCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance of this screen already on the back stack
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 把拍照需要的参数传递给相机页面
        intent.putExtra(CameraExtra.class.getSimpleName(), cameraExtra);
        return intent;
    }

    public static void startCamera(Activity context, CameraExtra cameraExtra, int requestCode) {
        Intent intent = createIntent(context, cameraExtra);
        // A negative requestCode starts the screen without expecting a result.
        if (requestCode >= 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CameraCorrectFragment fragment = (CameraCorrectFragment) getSupportFragmentManager().findFragmentByTag(
                CameraCorrectFragment.TAG);
        if (fragment == null) {
            Intent intent = getIntent();
            CameraExtra cameraExtra = intent.getParcelableExtra(CameraExtra.class.getSimpleName());
            fragment = CameraCorrectFragment.newInstance(cameraExtra);
        }
        ft.replace(R.id.root_view, fragment, CameraCorrectFragment.TAG).commitAllowingStateLoss();
        // Runs the replace at once so the fragment is attached before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

}
