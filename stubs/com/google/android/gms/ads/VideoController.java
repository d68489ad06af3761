// Stand-in for the Google Mobile Ads SDK (no ad service here): the video controls of a native ad (nothing to control).
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
