/*
 * Hosts the camera screen. After inflating its layout, the activity reuses a camera fragment
 * already registered under the base fragment's class name, or adds a new AssistantCameraFragment
 * into the root view. It then offers every key event to that fragment before its own handling.
 */
package com.renvozo.makeupassistant.camera;

import com.renvozo.library.analytics.annotation.TeemoPage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;

@TeemoPage(pageId = "ai_faceanalypage")
public class AssistantCameraActivity extends BaseCameraActivity {
    private BaseCameraFragment cameraFragment;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees each key event first; the activity's default dispatch runs only when
        // the fragment is absent or returns false.
        return cameraFragment != null && cameraFragment.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        String fragmentTag = BaseCameraFragment.class.getName();
        // Looking the fragment up by tag first lets a recreated activity keep the fragment the
        // system restored, instead of adding a second one.
        cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if (this.cameraFragment == null) {
            this.cameraFragment = new AssistantCameraFragment();
            FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();
            ftTransaction.replace(R.id.root_view, this.cameraFragment, fragmentTag);
            // This commit is allowed after state has been saved, at the cost that such a
            // transaction may not survive a later restore.
            ftTransaction.commitAllowingStateLoss();
        }
    }
}
