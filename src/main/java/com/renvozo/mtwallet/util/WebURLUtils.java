/*
 * Static helpers that check and reshape web URLs and host names; LOCAL_HOST_LIST, read by
 * isLocalHost, is the only field.
 */
package com.renvozo.mtwallet.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebURLUtils {
    private static final String[] LOCAL_HOST_LIST = new String[]{"127.0.0.1", "localhost"};

    /**
     * 判断域名是否超出主域名
     * @param topHost
     */
    public static boolean beyondsTheHost(String webHost, String topHost) {
        // True when every label of topHost equals the matching trailing label of webHost,
        // case-sensitively. So "pay.site.example" under "site.example" is true and
        // "othersite.example" is false. A shorter webHost or an empty argument gives false.
        boolean result = false;
        if (TextUtils.isEmpty(webHost) || TextUtils.isEmpty(topHost)) {
            return false;
        }
        result = true;
        String[] splitWebHost = webHost.split("\\.");
        String[] splitTopHost = topHost.split("\\.");
        int topLen = splitTopHost.length;
        int webLen = splitWebHost.length;

        if (splitWebHost.length >= topLen) {
            for (int i = 0; i < topLen; i++) {
                if (!splitTopHost[topLen - 1 - i].equals(splitWebHost[webLen - 1 - i])) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 去掉URL问题中的参数
     * @param dirtyURL
     */
    public static String clearUrlParams(String dirtyURL) {
        return dirtyURL.split("\\?")[0];
    }

    /**
     * Same regex and results as URLUtils.getHost.
     */
    public static String getHost(String url) {
        String resultHost = "";
        if (url != null && !url.trim().equals("")) {
            String regex = "(?<=//|)(([\\w-])+\\.)+\\w+";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcherUrl = pattern.matcher(url);
            if (matcherUrl.find()) {
                resultHost = matcherUrl.group();
            }
        }
        return resultHost;
    }

    public static Uri parse(String meitu, String meituScheme) {
        Uri uri = null;
        if (!TextUtils.isEmpty(meitu) && meitu.startsWith(meituScheme)) {
            try {
                Uri source = Uri.parse(meitu);
                String host = source.getHost();
                String lastPathSegment = source.getLastPathSegment();
                String query = source.getQuery();
                uri = Uri.parse(host + "://" + lastPathSegment + "?" + query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    public static String protocolToLowerCase(String target) {
        String[] nocalizeUrl = target.split("://");
        if (nocalizeUrl.length < 2) {
            return target;
        }
        return nocalizeUrl[0].toLowerCase() + "://" + nocalizeUrl[1];
    }

    public static boolean isLocalHost(String host) {
        if (host != null) {
            for (String temp : LOCAL_HOST_LIST) {
                if (temp.equals(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前网页的顶级域名
     *
     */

    public static String getTopHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String[] split = host.split("\\.");
        if (split.length > 1) {
            host = split[split.length - 2] + "." + split[split.length - 1];
        }
        return host;
    }

}
