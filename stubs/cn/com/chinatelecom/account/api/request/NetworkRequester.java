/*
 * Stand-in for the China Telecom SDK's mobile-network requester (outside code, no registry serves
 * it). There is no mobile network to switch to, so every request reports an error.
 */
package cn.com.chinatelecom.account.api.request;

import android.content.Context;
import android.net.Network;

public class NetworkRequester {

    public interface NetworkCallback {
        void onNetworkReady(Network network, long callTime);

        void onError(int code, String error, long callTime);
    }

    public void request(Context context, String url, NetworkCallback callback) {
        if (callback != null) {
            callback.onError(-8001, "no mobile network", 0L);
        }
    }
}
