package com.renvozo.business.ads.core.agent;

/**
 * The startup page's display callback: a failed display is a failed render of the startup ad.
 */
public abstract class SplashRenderCallback extends SyncLoadOption {

    public abstract void onRenderFail();

    @Override
    public void onDisplayFailed() {
        onRenderFail();
    }
}
