package com.renvozo.mtmfgj.push.innerpush;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.prefs.PrefsUtils;

import org.json.JSONObject;

/**
 * The app's own push: asks the server for its current messages, keeps the last answer in the
 * "inner_push" table and records which message was shown.
 */
public class InnerPushManager {

    private static final String TABLE = "inner_push";
    private static final String KEY_LAST_ANSWER = "last_answer";
    private static final String KEY_SHOWN_ID = "shown_id";
    private static final String KEY_SHOWN_TIME = "shown_time";
    private static final String URL = "https://api.example/innerpush/messages";
    private static final String URL_TEST = "https://pre-api.example/innerpush/messages";

    /**
     * Set by startup for the run: true only on the first run after install.
     */
    public static volatile boolean enabled = false;

    private static volatile boolean forTester;
    private static volatile InnerPushBean current;

    public interface InnerPushCallback {
        void onRequestFailed();

        void onPushStart();

        void onRequestFinished();

        void onReceiveText(String jsonTxt);

        void onReceiveJson(JSONObject jsonObject);

        void onPushReceived(InnerPushBean bean);

        void onPushShown(InnerPushBean bean);

        void onPushClicked(InnerPushBean bean);
    }

    public static void prepare(boolean isForTester) {
        forTester = isForTester;
        init();
    }

    /**
     * Loads the last answer kept on disk.
     */
    public static synchronized void init() {
        String text = PrefsUtils.getString(TABLE, KEY_LAST_ANSWER, null);
        if (TextUtils.isEmpty(text)) {
            current = null;
            return;
        }
        try {
            current = InnerPushBean.fromJson(new JSONObject(text));
        } catch (Exception e) {
            current = null;
        }
    }

    /**
     * Drops the answer held in memory; it stays on disk.
     */
    public static synchronized void release() {
        current = null;
    }

    public static synchronized InnerPushBean getCurrent() {
        if (current == null) {
            init();
        }
        return current;
    }

    public static void clearData() {
        PrefsUtils.clear(BaseApplication.getApplication(), TABLE);
        current = null;
    }

    public static void recordShown(Context context) {
        InnerPushBean bean = getCurrent();
        if (bean != null && !bean.messages.isEmpty()) {
            PrefsUtils.putString(TABLE, KEY_SHOWN_ID, bean.messages.get(0).id);
        }
        PrefsUtils.putLong(TABLE, KEY_SHOWN_TIME, System.currentTimeMillis());
    }

    public static boolean wasShown(InnerPushMessage message) {
        return message != null && !TextUtils.isEmpty(message.id)
                && message.id.equals(PrefsUtils.getString(TABLE, KEY_SHOWN_ID, null));
    }

    /**
     * Asks the server on a background thread; the callback hears the start, the answer (as text,
     * as JSON and as a bean) or the failure, and the end.
     */
    public static void requestPush(final Context context, final InnerPushCallback callback, boolean isForTester) {
        forTester = isForTester;
        final HttpRequest request = new HttpRequest();
        request.setUrl(isForTester ? URL_TEST : URL);
        request.addQueryParam("version", AppVersionUtil.getVersionCode());
        request.addQueryParam("lang", java.util.Locale.getDefault().getLanguage());
        callback.onPushStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = GraceHttpClient.getInstance().execute(request);
                    String text = response.getStatusCode() == 200 ? response.getBodyString() : null;
                    if (TextUtils.isEmpty(text)) {
                        callback.onRequestFailed();
                    } else {
                        JSONObject json = new JSONObject(text);
                        InnerPushBean bean = InnerPushBean.fromJson(json);
                        PrefsUtils.putString(TABLE, KEY_LAST_ANSWER, text);
                        synchronized (InnerPushManager.class) {
                            current = bean;
                        }
                        RecommendUtil.hasCheckPush = true;
                        callback.onReceiveText(text);
                        callback.onReceiveJson(json);
                        callback.onPushReceived(bean);
                    }
                } catch (Exception e) {
                    callback.onRequestFailed();
                } finally {
                    callback.onRequestFinished();
                }
            }
        }, "InnerPushRequest").start();
    }

    static boolean isForTester() {
        return forTester;
    }
}
