// Stand-in for the operator one-tap sign-in SDK that the account module calls under the package
// com.b.a.a (not served by any registry). A sign-in service is not reachable in this build, so
// every request is refused: the listener gets resultCode "1" with no data, on the main thread.
package com.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OperatorAuthClient {

    static final String REFUSED = "{\"resultCode\":\"1\",\"resultData\":\"\",\"msg\":\"unavailable\"}";

    private static OperatorAuthClient instance;

    private OperatorAuthClient() {
    }

    public static synchronized OperatorAuthClient getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorAuthClient();
        }
        return instance;
    }

    /** Asks for the masked number and access code of the SIM in use; always refused here. */
    public void prefetchMobile(String appId, String appKey, ResultListener listener) {
        refuse(listener);
    }

    /** Exchanges the access code for a sign-in token; always refused here. */
    public void requestToken(String appId, String appKey, String accessCode, ResultListener listener) {
        refuse(listener);
    }

    private static void refuse(final ResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(REFUSED);
            }
        });
    }
}
