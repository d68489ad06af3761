/* Stand-in for the China Telecom SDK's request builder (outside code, no registry serves it): no carrier host, empty parameters. */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;

public class HttpClient {
    public static String buildParams(Context context, String appId, String appKey, String appPackage, String key, String extra) {
        return "{}";
    }

    public static String buildNetworkParams(Context context, String appId, String appKey, String appPackage, String key, String extra) {
        return "{}";
    }

    public static String getUrl() {
        return "";
    }

    public static String getNetworkUrl() {
        return "";
    }
}
