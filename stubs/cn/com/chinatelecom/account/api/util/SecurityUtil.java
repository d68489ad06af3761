/* Stand-in for the China Telecom SDK's crypto helper (outside code, no registry serves it): no key, nothing to decrypt. */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;
import android.net.Network;

public class SecurityUtil {
    public static String getKey(Context context) {
        return "";
    }

    public static String decrypt(Context context, String url, String token) {
        return "";
    }

    public static String decrypt(Context context, String url, String token, Network network) {
        return "";
    }
}
