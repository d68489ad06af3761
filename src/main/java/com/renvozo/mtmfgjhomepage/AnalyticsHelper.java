package com.renvozo.mtmfgjhomepage;

import android.app.Activity;

import com.renvozo.library.analytics.AnalyticsOptions;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.SimpleClientContainer;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;

public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    private SimpleClientContainer analyticsConfig = new SimpleClientContainer();
    public static Activity currentActivity;

    public void init(Activity context) {
        // Only the first call configures analytics. Later calls do nothing, so test mode, channel
        // and uid are fixed by that first call.
        if (Teemo.isInitialized())
            return;

        Teemo.Builder builder = Teemo.newBuilder(context.getApplication())
                .setLogEnabled(true)
                .setTestMode(AppConfig.isForTester())
                .setRegion(AnalyticsOptions.REGION)
                .setDataSource(AnalyticsOptions.DATA_SOURCE)
                .setAppId(17)
                .setClientContainer(analyticsConfig);

        Teemo teemo = builder.build();
        teemo.start();
        Teemo.setChannel(AppConfig.getChannelId());
        // A uid is attached only when an account session is valid at init time.
        if (UserCenterBridge.accountIsSessionValid()) {
            Teemo.setUid(UserCenterBridge.getAccountUid());
        }
    }

}
