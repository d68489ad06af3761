package com.renvozo.business.ads.core.agent;

/**
 * What the page that asked for an ad to be displayed hears back: that it could not be shown, or
 * that it was.
 */
public abstract class SyncLoadOption {

    public abstract void onDisplayFailed();

    public void onDisplaySuccess() {
    }
}
