/*
 * Runs an AsyncTask that holds its target only through a weak reference. onPreExecute hands the
 * current target, or null, to onTargetReady. onPostExecute calls onResult only while the target is
 * still reachable and is neither a finishing Activity nor a detached support Fragment; otherwise
 * the result is dropped.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 使用弱引用持有 Activity、Fragment 对象的 {@link AsyncTask}，以避免常见的内存泄露问题。
 * <p>注意：使用静态内部类来继承该类，若继承该类的类为内部类，就有持有外部类对象的引用，若外部类为 Activity、Fragment，则又容易出现内存泄露问题。
 */
public abstract class WeakTargetAsyncTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private WeakReference<Target> targetRef;

    /**
     * A null target leaves targetRef null, so onTargetReady receives null and onResult never runs.
     */
    public WeakTargetAsyncTask(Target target) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
    }

    protected void onTargetReady(Target target) {

    }

    protected abstract void onResult(@NonNull Target target, Result result);

    @Override
    protected void onPostExecute(Result result) {
        if (targetRef == null) {
            return;
        }
        Target target = targetRef.get();
        if (target == null) {
            return;
        }
        if (target instanceof Activity && ((Activity) target).isFinishing()// 判断 Activity 是否已关闭
                || target instanceof Fragment && ((Fragment) target).isDetached()) { // 判断 Fragment 是否已被 Activity 分离
            return;
        }
        onResult(target, result);
    }

    @Override
    protected void onPreExecute() {
        onTargetReady(targetRef != null ? targetRef.get() : null);
    }
}
