package com.renvozo.mtmfgj.push.innerpush;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.config.AppConfig;

import org.json.JSONObject;

/**
 * Asks the update server for the newest version of the app and tells the listener whether there
 * is one newer than this build.
 */
public class UpdateController {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CHECKING = 1;

    private static final String URL = "https://api.example/update/check";
    private static final String URL_TEST = "https://pre-api.example/update/check";

    public interface UpdateListener {
        void onUpdateStarted(InnerPushMessage message);

        void onUpdateAvailable(InnerPushMessage message);

        void onUpdateFinished(InnerPushMessage message);

        default void onNoUpdate(int versionCode) {
        }

        default void onStateChanged(int state) {
        }
    }

    private volatile UpdateListener listener;

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on a background thread; the listener hears the start, then an available update or its
     * absence (with this build's version code), then the end.
     */
    public void checkUpdate() {
        final HttpRequest request = new HttpRequest();
        request.setUrl(AppConfig.isForTester() ? URL_TEST : URL);
        request.addQueryParam("version", AppVersionUtil.getVersionCode());
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateListener l = listener;
                if (l != null) {
                    l.onStateChanged(STATE_CHECKING);
                    l.onUpdateStarted(null);
                }
                InnerPushMessage message = null;
                try {
                    HttpResponse response = GraceHttpClient.getInstance().execute(request);
                    String text = response.getStatusCode() == 200 ? response.getBodyString() : null;
                    if (!TextUtils.isEmpty(text)) {
                        message = InnerPushMessage.fromJson(new JSONObject(text));
                        message.type = InnerPushMessage.TYPE_UPDATE;
                    }
                } catch (Exception e) {
                    message = null;
                }
                l = listener;
                if (l == null) {
                    return;
                }
                int current = AppVersionUtil.getVersionCode();
                if (message != null && InnerPushHelper.parseVersion(message) > current) {
                    l.onUpdateAvailable(message);
                } else {
                    l.onNoUpdate(current);
                }
                l.onUpdateFinished(message);
                l.onStateChanged(STATE_IDLE);
            }
        }, "UpdateCheck").start();
    }

    /**
     * Offers the update in a dialog; silent offers skip the dialog and download at once.
     */
    public static void handleUpdate(Activity activity, InnerPushMessage message, boolean silent) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        if (silent) {
            InnerPushDialog.open(activity, message);
        } else {
            InnerPushDialog.show(activity, message, null);
        }
    }
}
