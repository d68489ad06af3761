package com.renvozo.hwbusinesskit.core.mt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's own ads handed to the SDK, by ad type; only launch (startup) ads exist.
 */
public class HWBusinessMtAdCollection implements Serializable {

    private ArrayList<HWBusinessMtAd> launch_ad;

    public ArrayList<HWBusinessMtAd> getLaunchAds() {
        return launch_ad;
    }

    public void setLaunchAds(ArrayList<HWBusinessMtAd> launchAds) {
        this.launch_ad = launchAds;
    }
}
