package com.renvozo.mtmfgj.setting.environment;

import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.FeedbackSettings;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * Which server environment the app talks to: "release", "pre" or "test". Testers switch it with
 * commands typed into feedback ("env:pre", "env:test", "env:release"); a secret pass key is only
 * accepted when the server confirms it.
 */
public class EnvironmentSetting {

    public static final String ENV_RELEASE = "release";
    public static final String ENV_PRE = "pre";
    public static final String ENV_TEST = "test";

    private static final String COMMAND_PREFIX = "env:";
    private static final String VERIFY_URL = "https://api.example/environment/verify";

    private static final EnvironmentSetting INSTANCE = new EnvironmentSetting();

    public interface SettingChatListener {
        void onSuccess();

        void onError(String errorMsg);

        void onTimeout();
    }

    public interface Callback {
        void onPrepare();

        void onError(String message);

        void onSwitched();
    }

    public static EnvironmentSetting getInstance() {
        return INSTANCE;
    }

    public static String current() {
        if (FeedbackSettings.isPreEnvironment()) {
            return ENV_PRE;
        }
        if (FeedbackSettings.isTestEnvironment()) {
            return ENV_TEST;
        }
        return ENV_RELEASE;
    }

    /**
     * Whether the value names the environment in use.
     */
    public static boolean matches(String value) {
        return !TextUtils.isEmpty(value) && value.trim().equalsIgnoreCase(current());
    }

    public boolean isPreEnvironmentVisible() {
        return AppConfig.isForTester() || FeedbackSettings.isPreEnvironment() || FeedbackSettings.isTestEnvironment();
    }

    /**
     * Flips between the pre environment and release.
     */
    public void switchEnvironment() {
        boolean pre = !FeedbackSettings.isPreEnvironment();
        FeedbackSettings.setPreEnvironment(pre);
        if (pre) {
            FeedbackSettings.setTestEnvironment(false);
        }
    }

    /**
     * Asks the server whether the key is valid, on a background thread.
     */
    public void checkSecretKey(final String key, final boolean fromStartup, final SettingChatListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setUrl(VERIFY_URL);
                request.addFormParam("key", key);
                request.addFormParam("startup", fromStartup ? 1 : 0);
                try {
                    HttpResponse response = GraceHttpClient.getInstance().execute(request);
                    String body = response.getStatusCode() == 200 ? response.getBodyString() : null;
                    boolean valid = !TextUtils.isEmpty(body) && new JSONObject(body).optBoolean("valid", false);
                    if (valid) {
                        listener.onSuccess();
                    } else {
                        listener.onError("invalid key");
                    }
                } catch (SocketTimeoutException e) {
                    listener.onTimeout();
                } catch (Exception e) {
                    listener.onError(String.valueOf(e.getMessage()));
                }
            }
        }, "EnvironmentCheck").start();
    }

    /**
     * Carries out an "env:NAME" command; any other text is reported as an error.
     */
    public void handleCommand(String text, boolean silent, Callback callback) {
        String command = text == null ? "" : text.trim().toLowerCase(java.util.Locale.US);
        if (!command.startsWith(COMMAND_PREFIX)) {
            if (!silent) {
                callback.onError("unknown command: " + text);
            }
            return;
        }
        String env = command.substring(COMMAND_PREFIX.length()).trim();
        if (!ENV_PRE.equals(env) && !ENV_TEST.equals(env) && !ENV_RELEASE.equals(env)) {
            callback.onError("unknown environment: " + env);
            return;
        }
        callback.onPrepare();
        FeedbackSettings.setPreEnvironment(ENV_PRE.equals(env));
        FeedbackSettings.setTestEnvironment(ENV_TEST.equals(env));
        callback.onSwitched();
    }
}
