/*
 * Launches the try-on camera screen and hosts its camera fragment. The static helpers build an
 * intent that carries a CameraExtra keyed by its class's simple name. The intent uses clear-top
 * and single-top flags, so an instance already on top is reused and gets the new extra through
 * onNewIntent. onCreate reuses a fragment found by tag after recreation, or else creates the main
 * fragment. Key events reach the fragment first. An OK result for request code 8 is passed back to
 * this activity's caller, which ends the screen.
 */
package com.renvozo.makeuptry.mirror;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.mirror.tryon.TryOnAnalytics;

@TeemoPage(pageId = "tryon_tryonpage")
public class TryMakeupCameraActivity extends BaseCameraActivity {
    private static final String logTag = "Debug_" + TryMakeupCameraActivity.class.getSimpleName();
    private BaseCameraFragment cameraFragment;

    public static void start(Activity activity, CameraExtra extra) {
        // A negative request code with clear set to false makes startWithRequestCode use a plain
        // startActivity.
        startWithRequestCode(activity, extra, false, -1);
    }

    public static void startWithRequestCode(Activity activity, CameraExtra extra, boolean clear, int requestCode) {
        Intent intent = createIntent(activity, extra);
        // When clear is true, requestCode is ignored, and FORWARD_RESULT hands the caller's own
        // result target to this activity.
        if (clear) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }

    }

    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, TryMakeupCameraActivity.class);
        // setFlags replaces any flags already on the intent, where addFlags would combine with
        // them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets the event first; only if the fragment is null or returns false does
        // default dispatch run.
        return cameraFragment != null && cameraFragment.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    protected void onPageReady() {
        TryOnAnalytics.TryOnEvents.reportBrandImpression();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result gets only the base handling, and the activity stays
        // open.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
        String tag = BaseCameraFragment.class.getName();
        // After recreation the fragment manager restores the fragment under this tag, so the
        // lookup keeps a second copy from being added.
        cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (cameraFragment == null) {
            cameraFragment = TryMakeupCameraMainFragment.newInstance(extra);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_view, cameraFragment, tag);
            // The commit goes through even after state is saved, but then this transaction may not
            // survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.log(logTag, "onNewIntent:" + intent);
        // Replacing the stored intent makes getIntent return the new extra here and in later
        // reads.
        setIntent(intent);
        if (cameraFragment != null) {
            // If no fragment exists yet, the new extra is only kept in the intent.
            CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            cameraFragment.setExtra(extra);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
