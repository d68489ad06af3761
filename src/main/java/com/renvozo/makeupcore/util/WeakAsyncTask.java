package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 弱引用AsyncTask
 */

public abstract class WeakAsyncTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Null when the constructor got a null target.
     */
    private WeakReference<Target> targetRef;

    /**
     * Holds the target weakly so a pending task does not keep it alive. Results are dropped once
     * the target is collected, its Activity is finishing, or its Fragment is detached.
     */
    public WeakAsyncTask(Target target) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
    }

    @Override
    protected void onPreExecute() {
        onTargetPreExecute(targetRef.get());
    }

    /**
     * Unlike the other hooks, target may be null here.
     */
    protected void onTargetPreExecute(Target target) {

    }

    protected abstract void onTargetPostExecute(@NonNull Target activity, Result result);

    protected void onTargetCancelled(@NonNull Target activity) {

    }

    @Override
    protected void onCancelled() {
        // After a cancel, AsyncTask does not call onPostExecute, so this is the only target hook
        // that runs.
        if (targetRef != null) {
            Target target = targetRef.get();
            if (target != null) {
                onTargetCancelled(target);
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (targetRef == null) {
            return;
        }

        Target target = targetRef.get();
        if (null == target) {
            return;
        }

        if (target instanceof Activity && ((Activity) target).isFinishing()) {
            return;
        }

        if (target instanceof Fragment && ((Fragment) target).isDetached()) {
            return;
        }

        onTargetPostExecute(target, result);
    }
}
