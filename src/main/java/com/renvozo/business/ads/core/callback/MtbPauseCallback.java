/*
 * Deprecated callback with a single no-argument onPause notification.
 */
package com.renvozo.business.ads.core.callback;

/*
 * 暂停回调
 *
 */
@Deprecated
public interface MtbPauseCallback {

    @Deprecated
    public void onPause();
}
