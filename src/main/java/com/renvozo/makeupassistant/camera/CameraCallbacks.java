/*
 * Package-private listener through which PhotoSavePresenter reports whether a save succeeded.
 */
package com.renvozo.makeupassistant.camera;

public class CameraCallbacks {
    interface ModeChangeListener {
        void onModeChanged(boolean result);
    }
}
