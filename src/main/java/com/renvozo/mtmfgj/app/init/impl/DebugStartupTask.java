package com.renvozo.mtmfgj.app.init.impl;

import android.os.StrictMode;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mtcpdownload.util.ToastUtils;
import com.renvozo.mtmfgj.app.init.DebugTask;

/**
 * Release tools: the download module's toasts. Debug tools, in tester builds only: StrictMode
 * logging of disk and network use on the main thread.
 */
public class DebugStartupTask implements DebugTask {

    @Override
    public void initReleaseTools() {
        ToastUtils.initToast(BaseApplication.getApplication());
    }

    @Override
    public void initDebugTools() {
        if (!AppConfig.isTesterBuild()) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
    }
}
