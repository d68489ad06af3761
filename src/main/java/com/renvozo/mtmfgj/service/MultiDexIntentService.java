package com.renvozo.mtmfgj.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.renvozo.mtmfgj.app.MakeupApplication;

/**
 * Runs MultiDex.install for a process that waits on it ("ACTION_MULT_DEX") and then records the
 * classes2.dex digest, which ends that process's wait in MakeupApplication.waitForMultiDex.
 */
public class MultiDexIntentService extends IntentService {

    public static final String ACTION_MULTI_DEX = "ACTION_MULT_DEX";

    public MultiDexIntentService() {
        super("MultiDexIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_MULTI_DEX.equals(intent.getAction())) {
            return;
        }
        Log.i("MultiDex", "MultiDex.install in MultiDexIntentService");
        MultiDex.install(getApplication());
        if (getApplication() instanceof MakeupApplication) {
            ((MakeupApplication) getApplication()).saveDexChecksum(getApplicationContext());
        }
    }
}
