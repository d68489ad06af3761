package com.renvozo.mtmfgj.push.innerpush;

import android.app.Activity;
import android.content.Context;

import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.library.application.BaseApplication;

import org.json.JSONObject;

/**
 * Picks what home shows from the inner push answer: a notice not shown before, or an update to a
 * newer version that has not been checked yet.
 */
public class InnerPushHelper {

    private static final String TABLE = "inner_push";
    private static final String KEY_UPDATE_CHECKED = "update_checked_version";

    public interface InnerPushCallback {
        void onStart();

        void onPushMessage(InnerPushMessage msg);

        void onUpdateMessage(InnerPushMessage msg);

        void onPendingUpdate(InnerPushMessage msg);

        void onError(String msg);

        void onResult(JSONObject jsonObject);

        void onFinish();

        void onNoPush();
    }

    /**
     * The notice of the last answer, unless it was shown already; null when there is none.
     */
    public static InnerPushMessage getPushMessage() {
        InnerPushBean bean = InnerPushManager.getCurrent();
        InnerPushMessage message = bean == null ? null : bean.first(InnerPushMessage.TYPE_PUSH);
        return message == null || InnerPushManager.wasShown(message) ? null : message;
    }

    /**
     * The update offer of the last answer, when it is newer than this build and was not checked.
     */
    public static InnerPushMessage getUpdateMessage() {
        InnerPushBean bean = InnerPushManager.getCurrent();
        InnerPushMessage message = bean == null ? null : bean.first(InnerPushMessage.TYPE_UPDATE);
        if (message == null) {
            return null;
        }
        int version = parseVersion(message);
        if (version <= AppVersionUtil.getVersionCode()
                || version <= PrefsUtils.getInt(TABLE, KEY_UPDATE_CHECKED, 0)) {
            return null;
        }
        return message;
    }

    public static int parseVersion(InnerPushMessage message) {
        try {
            return Integer.parseInt(message.versionCode.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void markUpdateChecked(Context context) {
        InnerPushBean bean = InnerPushManager.getCurrent();
        InnerPushMessage message = bean == null ? null : bean.first(InnerPushMessage.TYPE_UPDATE);
        if (message != null) {
            PrefsUtils.putInt(TABLE, KEY_UPDATE_CHECKED, parseVersion(message));
        }
    }

    /**
     * Asks the server again and tells the callback what the answer holds.
     */
    public static void checkPush(final InnerPushCallback callback) {
        callback.onStart();
        InnerPushManager.requestPush(BaseApplication.getApplication(), new InnerPushManager.InnerPushCallback() {
            @Override
            public void onRequestFailed() {
                callback.onError("inner push request failed");
            }

            @Override
            public void onPushStart() {
            }

            @Override
            public void onRequestFinished() {
                callback.onFinish();
            }

            @Override
            public void onReceiveText(String jsonTxt) {
            }

            @Override
            public void onReceiveJson(JSONObject jsonObject) {
                callback.onResult(jsonObject);
            }

            @Override
            public void onPushReceived(InnerPushBean bean) {
                InnerPushMessage push = getPushMessage();
                InnerPushMessage update = getUpdateMessage();
                if (push != null) {
                    callback.onPushMessage(push);
                } else if (update != null && update.pending == 1) {
                    callback.onPendingUpdate(update);
                } else if (update != null) {
                    callback.onUpdateMessage(update);
                } else {
                    callback.onNoPush();
                }
            }

            @Override
            public void onPushShown(InnerPushBean bean) {
            }

            @Override
            public void onPushClicked(InnerPushBean bean) {
            }
        }, InnerPushManager.isForTester());
    }

    public static void showInnerPush(Activity activity, InnerPushMessage message, InnerPushDialog.InnerPushListener listener) {
        if (InnerPushDialog.show(activity, message, listener) != null) {
            InnerPushManager.recordShown(activity);
        }
    }
}
