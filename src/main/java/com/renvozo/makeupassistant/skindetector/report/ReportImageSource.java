/*
 * Lets a view supply an image path and receive the decoded bitmap.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.graphics.Bitmap;

public interface ReportImageSource {
    interface ReportImageCallback {
        void onImageLoaded(Bitmap image);
        String getImageUrl();
    }
}
