/*
 * Hosts the try-color camera screen. It holds one camera fragment, created once under a fixed tag
 * and reused when the activity is re-created, and routes key events and new intents to it. Callers
 * start it through the static helpers, which put the CameraExtra in the intent under its simple
 * class name and choose between a plain start, a result-forwarding start and a start for result.
 * When a screen it started returns OK with data for request code 8, that result is passed up and
 * the activity finishes.
 */
package com.renvozo.makeuptry.trycolor;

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

@TeemoPage(pageId = "trycolor_trycolorpage")
public class TryMakeupColorCameraActivity extends BaseCameraActivity {
    private static final String TAG = "Debug_" + TryMakeupColorCameraActivity.class.getSimpleName();

    private BaseCameraFragment cameraFragment;

    public static void startCamera(Activity activity, CameraExtra extra) {
        startCameraInternal(activity, extra, false, -1);
    }

    /**
     * forwardResult wins: the intent is started plainly and FLAG_ACTIVITY_FORWARD_RESULT hands the
     * caller's pending result target on, so requestCode is ignored. Otherwise a negative code,
     * such as the -1 from startCamera, means a plain start, and 0 or more means
     * startActivityForResult.
     */
    public static void startCameraInternal(Activity activity, CameraExtra extra, boolean forwardResult, int requestCode) {
        Intent intent = createIntent(activity, extra);
        if (forwardResult) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
        } else {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, TryMakeupColorCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP: if this activity is already in the task, the activities above
        // it are cleared and the running instance gets onNewIntent instead of a new one being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The camera fragment sees keys first; normal dispatch runs only when it doesn't consume
        // the key or doesn't exist yet.
        return (cameraFragment != null && cameraFragment.handleKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    protected void onCameraStarted() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; any other result leaves the camera open.
        if(requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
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
        // Looking up by tag keeps the fragment the framework restored after re-creation instead of
        // replacing it with a new one.
        cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (cameraFragment == null) {
            cameraFragment = TryMakeupColorCameraFragment.newInstance(extra);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_view, cameraFragment, tag);
            // Lets the commit run even if state was already saved, at the cost of this transaction
            // possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.log(TAG, "onNewIntent:" + intent);
        // Later getIntent calls, including the read below, then see the new extra instead of the
        // launch one.
        setIntent(intent);
        if (cameraFragment != null) {
            CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            cameraFragment.setExtra(extra);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
