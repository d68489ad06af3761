package com.renvozo.makeupcore.protocol.mtscript;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Handles the data that a web page posts to the app ({@link MakeupPostDataScript}). The page's
 * activity is handed over (weakly) before each call.
 */
public abstract class BaseScriptProcessor {

    private WeakReference<Activity> activityRef;

    void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** The activity of the page that posted, or null when it is gone. */
    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * @return true when the action was handled here
     */
    public abstract boolean process(String action, String data);
}
