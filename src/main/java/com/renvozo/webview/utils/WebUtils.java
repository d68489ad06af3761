package com.renvozo.webview.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Which pages may talk to the app: local module files, the app's own hosts (under ".example") and
 * the hosts the app added with CommonWebView.setExtraHostWhiteList.
 */
public class WebUtils {

    public static boolean isInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            File dir = ModularUtils.getModularDir();
            try {
                return dir != null && uri.getPath() != null
                        && new File(uri.getPath()).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.US);
        if (host.equals("example") || host.endsWith(".example")) {
            return true;
        }
        ArrayList<String> extra = CommonWebView.getExtraHostWhiteList();
        if (extra != null) {
            for (String allowed : extra) {
                if (!TextUtils.isEmpty(allowed) && (host.equals(allowed) || host.endsWith("." + allowed))) {
                    return true;
                }
            }
        }
        return false;
    }
}
