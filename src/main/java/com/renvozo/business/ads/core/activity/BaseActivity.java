/*
 * An abstract Activity base that, during creation, calls two overridable hooks, initViews and then
 * initData, right after the platform's onCreate. It also logs most lifecycle callbacks under one
 * tag when logging is enabled. Subclasses fill in the empty hooks instead of repeating setup in
 * onCreate.
 */
package com.renvozo.business.ads.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.business.ads.utils.LogUtils;

public abstract class BaseActivity extends Activity {

    /**
     * Copied from LogUtils.isEnabled once, when the class initializes, so every log check below
     * uses that single value.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG    = "MtbBaseActivity";

    /**
     * 初始化View相关信息
     */
    public void initViews() {
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            LogUtils.d(TAG, "onAttachedToWindow");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.d(TAG, "onCreate");
        }
        // Both hooks run after super.onCreate, and initViews always runs before initData. A
        // subclass that overrides onCreate must call super, or neither hook runs.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            // The message here is "detach" rather than the callback's name, so search for that
            // word when tracing onDestroy in the logs.
            LogUtils.d(TAG, "detach");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.d(TAG, "onDetachedFromWindow");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DEBUG) {
            LogUtils.d(TAG, "onNewIntent");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.d(TAG, "onPause");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            LogUtils.d(TAG, "onResume");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DEBUG) {
            LogUtils.d(TAG, "onStart");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG) {
            LogUtils.d(TAG, "onStop");
        }
    }
}
