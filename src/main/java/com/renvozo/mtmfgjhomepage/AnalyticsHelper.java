/*
 * Initializes the Teemo analytics client once per process from an Activity's Application. It then
 * sets the channel on the client, and sets the account uid when a session is valid. A lazily
 * created singleton owns the client container that is passed to the builder.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.Activity;

import com.renvozo.library.analytics.ClientContainer.SimpleClientContainer;
import com.renvozo.library.analytics.LogLevel;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;

public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    /**
     * Handed to the builder as the client holder; it lives as long as the singleton.
     */
    private SimpleClientContainer analyticsConfig = new SimpleClientContainer();
    public static Activity currentActivity;

    public void init(Activity context) {
        // The early return makes repeated calls from several screens harmless: the client is not
        // rebuilt, and the channel and uid are not set again.
        if (Teemo.isInitialized())
            return;

        // Console logging is DEBUG for tester builds and OFF for all others.
        Teemo.TeemoBuilder builder = Teemo.newBuilder(context.getApplication())
                .setLogConsoleLevel(AppConfig.isForTester() ? LogLevel.DEBUG : LogLevel.OFF)
                .setClientHolder(analyticsConfig);

        builder.start();
        Teemo.setChannel(AppConfig.getChannelId());
        // The uid is set only if the session is valid at init time; a login after that is not
        // reflected here.
        if (UserCenterBridge.accountIsSessionValid()) {
            Teemo.setUid(UserCenterBridge.getAccountUid());
        }
    }

}
