/*
 * Hosts the camera screen by wrapping a single NormalCameraFragment. The static helpers build an
 * intent that carries a CameraExtra, keyed by that class's simple name, and start it. An instance
 * already on the stack is brought to the front, and onNewIntent hands the new extra to the
 * existing fragment. Key events and back presses go to the fragment first. A successful result for
 * request code 8 is passed back to this activity's own caller, and the screen then closes.
 */
package com.renvozo.mtmfgj.camera.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.mtmfgj.R;
import com.renvozo.makeupcamera.BaseCameraActivity;

/**
 * 普通相机界面
 */
public class NormalCameraActivity extends BaseCameraActivity {
    private static final String TAG = "Debug_" + NormalCameraActivity.class.getSimpleName();
    private BaseCameraFragment cameraFragment;

    /**
     * @param from        发出启动请求的Activity
     * @param cameraExtra 启动数据
     */
    public static void startCamera(Activity from, CameraExtra cameraExtra, boolean makeup, int result) {
        Intent intent = createIntent(from, cameraExtra);
        if (makeup) {
            // In makeup mode, FORWARD_RESULT hands the result target of `from` to the camera, so a
            // result the camera sets goes to whoever started `from`; `result` is ignored on this
            // path.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            from.startActivity(intent);
            return;
        }
        // A negative code means no result is wanted, so -1 starts the camera with a plain
        // startActivity.
        if (result < 0) {
            from.startActivity(intent);
        } else {
            from.startActivityForResult(intent, result);
        }
    }

    public static Intent createIntent(Activity from, CameraExtra cameraExtra) {
        Intent intent = new Intent(from, NormalCameraActivity.class);
        // setFlags replaces any earlier flags. With CLEAR_TOP plus SINGLE_TOP, an instance already
        // on the stack is reused and receives the intent through onNewIntent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), cameraExtra);
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment may consume the event, for example for volume-key capture, and then the
        // framework never sees it. The null check covers events that arrive before onCreate has
        // set the fragment.
        return (cameraFragment != null && cameraFragment.handleKeyEvent(event)) ||
                super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8 is the request code the fragment passes when the caller asked for a result; any other
        // code, a non-OK result or null data is ignored.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK && data != null) {
                // 返回给调用者
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment can veto back, and this relies on onCreate having already set
        // cameraFragment.
        if (!cameraFragment.shouldIgnoreBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        CameraExtra cameraExtra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
        // A missing extra is replaced by a default one, so the fragment never receives null here,
        // unlike in onNewIntent.
        if (cameraExtra == null) {
            cameraExtra = new CameraExtra();
        }
        final String TAG = BaseCameraFragment.class.getSimpleName();
        // After recreation the fragment manager restores the fragment under this tag, so a second
        // camera fragment is not added.
        cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (cameraFragment == null) {
            cameraFragment = NormalCameraFragment.newInstance(cameraExtra);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.root_view, cameraFragment, TAG);
            // Allowing state loss avoids an exception if state is already saved, at the cost of
            // possibly dropping the transaction.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.log(TAG, "onNewIntent:" + intent);
        // Replaces the stored intent so later getIntent calls see the new extra, which may be
        // null.
        setIntent(intent);
        if (cameraFragment != null) {
            CameraExtra cameraExtra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            cameraFragment.setExtra(cameraExtra);
        }
    }

}
