/* Stand-in for the China Telecom SDK's request signer (outside code, no registry serves it): returns the url unsigned. */
package cn.com.chinatelecom.account.api.request;

import android.content.Context;
import android.net.Network;

public class ParamSigner {
    public static String sign(Context context, String url, String params, Network network) {
        return url;
    }
}
