package com.renvozo.business.ads.core.callback;

/**
 * Told when the startup ad page opens and closes.
 */
public interface MtbStartAdLifecycleCallback {

    void onStartAdActivityCreate();

    void onStartAdActivityDestroy();
}
