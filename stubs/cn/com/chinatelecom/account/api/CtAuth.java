/*
 * Stand-in for the China Telecom one-key sign-in SDK entry point (outside code, no registry
 * serves it). There is no carrier here: every request answers with a failure result.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private static final String NO_CARRIER = "{\"result\":-8001,\"msg\":\"no carrier network\"}";

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey) {
    }

    public void requestPreCode(ResultListener listener) {
        postResultOnMainThread(NO_CARRIER, listener);
    }

    public void requestNetworkAuth(String accessCode, ResultListener listener) {
        postResultOnMainThread(NO_CARRIER, listener);
    }

    public static void postResultOnMainThread(final String result, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
