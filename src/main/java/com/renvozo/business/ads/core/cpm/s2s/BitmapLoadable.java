package com.renvozo.business.ads.core.cpm.s2s;

import android.graphics.Bitmap;

import java.net.URL;

/**
 * A view a picture is loaded into: its load state, the size to decode to, the picture's address,
 * and who hears when the picture is there.
 */
public interface BitmapLoadable {

    int getState();

    void setState(int state);

    int getTargetWidth();

    int getTargetHeight();

    URL getUrl();

    void setLoadBitmapCallback(LoadBitmapCallback loadBitmapCallback);

    /**
     * Told when the picture was loaded or could not be.
     */
    interface LoadBitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception e);
    }
}
