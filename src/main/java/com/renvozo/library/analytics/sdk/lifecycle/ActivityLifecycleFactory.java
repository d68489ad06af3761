/*
 * Picks the lifecycle callbacks to register: a NothingLifecycle when context.isTeemoProcess() is
 * true, otherwise an ActivityLifecycle.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import android.app.Application;

import com.renvozo.library.analytics.sdk.content.TeemoContext;

public class ActivityLifecycleFactory {

    public static Application.ActivityLifecycleCallbacks create(TeemoContext context) {
        if (context.isTeemoProcess()) {
            return new NothingLifecycle();
        }
        return new ActivityLifecycle();
    }
}
