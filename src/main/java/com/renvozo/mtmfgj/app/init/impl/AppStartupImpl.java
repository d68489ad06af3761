package com.renvozo.mtmfgj.app.init.impl;

import android.app.Application;

import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.mtmfgj.app.init.StartupTask;
import com.renvozo.mtmfgj.push.PushSchemeHandler;

/**
 * preInit: the local database and analytics; postInit: account, wallet and the country list; init2: the ad SDK, device
 * adaptation of the selfie camera, the skin device module and the app's handler of scheme links.
 */
public class AppStartupImpl implements StartupTask {

    @Override
    public void preInit() {
        Application application = BaseApplication.getApplication();
        MakeupDaoManager.init(application);
        Teemo.newBuilder(application).start();
        HWBusinessSDK.initPre();
    }

    @Override
    public void postInit() {
        UserCenterBridge.initMeituAccount();
        UserCenterBridge.initWallet();
        UserCenterBridge.startLoadCountyTask();
    }

    @Override
    public void init2() {
        HWBusinessSDK.init(AppConfig.isTesterBuild());
        SelfieBridge.initDeviceAdapt();
        AssistantModuleBridge.initMTSeine();
        PushSchemeHandler.register();
    }
}
