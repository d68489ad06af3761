/*
 * Hosts the selfie camera screen. The static helpers build a single-top, clear-top intent carrying
 * a CameraExtra, and onCreate reads that extra back to create a SelfieCameraFragment or reuse one
 * under a fixed tag. Key events and back presses go to the fragment first. A result with request
 * code 8 is forwarded to the caller. A new intent delivered to the running instance replaces the
 * fragment's extra.
 */
package com.renvozo.makeupselfie.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.widget.UserAgreementLayout;
import com.renvozo.makeupselfie.R;

@TeemoPage(pageId = "selfie_view")
public class SelfieCameraActivity extends BaseCameraActivity {

    private static final String TAG = "Debug_" + SelfieCameraActivity.class.getSimpleName();

    private BaseCameraFragment cameraFragment;

    private UserAgreementLayout userAgreementLayout;

    /**
     * 需要显示引导页时添加用户协议布局
     */
    private void applyScreenBrightness() {
        // The layout is added as the last child of the content view, after setContentView in
        // onCreate, so it joins the camera layout that is already inflated.
        if (AppModuleBridge.getIsShowGuidePage()) {
            userAgreementLayout = new UserAgreementLayout(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(userAgreementLayout);
        }
    }

    public static void start(Activity activity, CameraExtra extra) {
        startForResult(activity, extra, -1);
    }

    public static void startForResult(Activity activity, CameraExtra extra, int requestCode) {
        final Intent intent = createIntent(activity, extra);
        // A negative code, such as the -1 used by start(), means a plain launch with no result
        // expected.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static Intent createIntent(Activity activity, CameraExtra extra) {
        final Intent intent = new Intent(activity, SelfieCameraActivity.class);
        // If an instance already exists in the task, the activities above it are cleared and it
        // receives onNewIntent instead of a second copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Stored under the class's simple name, which is the same key that onCreate and
        // onNewIntent read.
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees the event first, and normal dispatch runs only when the fragment does
        // not consume it.
        return (cameraFragment != null && cameraFragment.handleKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    /**
     * Closes the beauty panel of the camera screen. MTBaseActivity has no panel hook of its own,
     * so nothing in the base class calls this.
     */
    protected void closePanels() {
        if (cameraFragment != null) {
            ((SelfieCameraFragment) cameraFragment).closeBeautyPanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the child screen's result data straight up to whoever started this activity, then
        // closes the camera.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment can swallow the back press before the default handling finishes the
        // activity.
        if (cameraFragment.shouldIgnoreBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        final CameraExtra argumentExtra = (CameraExtra) getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
        // A launch without an extra falls back to a default CameraExtra, so the fragment always
        // receives a value here.
        final CameraExtra extra = argumentExtra == null ? new CameraExtra() : argumentExtra;

        final String tag = BaseCameraFragment.class.getSimpleName();
        // After recreation the fragment manager restores the old fragment under this tag; reusing
        // it avoids stacking a second camera fragment.
        cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (cameraFragment == null) {
            cameraFragment = SelfieCameraFragment.newInstance(extra);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_view, cameraFragment, tag);
            // commitAllowingStateLoss does not throw if state has already been saved, but the
            // transaction can then be lost.
            transaction.commitAllowingStateLoss();
        }
        applyScreenBrightness();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.c(TAG, "onNewIntent:" + intent);
        // Setting the intent makes later getIntent() calls return this one. The extra is passed on
        // as is and may be null, unlike in onCreate, which supplies a default.
        setIntent(intent);
        if (cameraFragment != null) {
            final CameraExtra extra = (CameraExtra) getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            cameraFragment.setExtra(extra);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
