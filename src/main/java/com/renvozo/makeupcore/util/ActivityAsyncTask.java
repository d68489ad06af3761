package com.renvozo.makeupcore.util;

import android.app.Activity;

/**
 * A background task tied weakly to an activity, see {@link WeakAsyncTask}: the result reaches the
 * activity only while it is still alive.
 */
public abstract class ActivityAsyncTask<A extends Activity, Params, Result> extends WeakAsyncTask<A, Params, Void, Result> {

    public ActivityAsyncTask(A activity) {
        super(activity);
    }
}
