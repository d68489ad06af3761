package com.renvozo.library.analytics.extend;

import com.renvozo.library.analytics.sdk.lifecycle.NothingLifecycle;

/**
 * Activity lifecycle callbacks that do nothing; subclasses override the ones they need.
 */
abstract class ActivityLifecycleCallbacksSample extends NothingLifecycle {
}
