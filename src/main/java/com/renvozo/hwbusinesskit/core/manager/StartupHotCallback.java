/*
 * Receives the started activity on which a hot-start ad should be shown.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;

public interface StartupHotCallback {

    void showHotStartup(Activity activity);
}
