// Stand-in for the Google Mobile Ads SDK (no ad service here): an app install native ad (never loaded here).
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract void destroy();
}
