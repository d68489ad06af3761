/*
 * Keeps process-wide static settings: the current API server and the channel name.
 * switchApiEnvironment picks one of three fixed server addresses, and checkApiEnvironmentConfig
 * maps the current address back to an environment. setChannel also passes the channel on to
 * MeituPay.
 */
package com.renvozo.mtwallet.manager;

import android.text.TextUtils;

import com.renvozo.iap.core.MeituPay;

public class ApplicationConfigure {

    public static final String FINAL_API_SERVER = "https://api.wallet.example";
    public static final String PRE_API_SERVER = "http://preapi.wallet.example";
    public static final String BETA_API_SERVER = "http://betaapi.wallet.example";
    private static final String BETA_FLAG = "beta";
    private static String channel;

    /**
     * Starts at FINAL_API_SERVER, so checkApiEnvironmentConfig returns NEW until
     * switchApiEnvironment is called.
     */
    private static String currentApiServer = FINAL_API_SERVER;

    public ApplicationConfigure() {
    }

    public static APIEnviron checkApiEnvironmentConfig() {
        // An empty address gives PRE. An exact match with FINAL_API_SERVER gives NEW. Any other
        // address containing "beta", such as BETA_API_SERVER, gives BETA. Everything else,
        // including PRE_API_SERVER, gives PRE.
        return TextUtils.isEmpty(currentApiServer)
                ? APIEnviron.PRE
                : (currentApiServer.equals(FINAL_API_SERVER)
                        ? APIEnviron.NEW
                        : (currentApiServer.contains(BETA_FLAG)
                                ? APIEnviron.BETA
                                : APIEnviron.PRE));
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        ApplicationConfigure.channel = channel;
        MeituPay.setChannel(channel);
    }

    public static void switchApiEnvironment(ApplicationConfigure.APIEnviron aEnviron) {
        switch (aEnviron) {
            case NEW:
                currentApiServer = FINAL_API_SERVER;
                break;

            case PRE:
                currentApiServer = PRE_API_SERVER;
                break;

            case BETA:
                currentApiServer = BETA_API_SERVER;
                break;
        }
    }

    public enum APIEnviron {
        PRE,
        BETA,
        NEW;

        APIEnviron() {
        }
    }
}
