// Stand-in for the Facebook Audience Network SDK (no ad service here): an ad object.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
