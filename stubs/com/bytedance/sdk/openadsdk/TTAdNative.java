// Stand-in for the Pangle (Toutiao) ad SDK (no ad service here): loads native ads; every load reports no fill on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    public static final int ERROR_NO_FILL = 20001;

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public TTAdNative(Context context, String appId) {
    }

    public void loadNativeAd(String codeId, int count, final NativeAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_FILL, "no fill");
            }
        });
    }
}
