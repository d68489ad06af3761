/*
 * Opens a product link from an activity. An empty URL is only logged, and a URL outside the two
 * listed marketplace hosts goes to the app's common web view. A marketplace URL goes straight to a
 * detail screen of the named app when that app is installed; otherwise only a log line is written.
 */
package com.renvozo.makeuptry.cache;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

public class LinkOpener {
    public static void openLink(Activity activity, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            Debug.b("链接为空");
        } else if (!(url.contains("tmall.com") || url.contains("taobao.com"))) {
            final CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = url;
            activity.startActivity(AppModuleBridge.getCommonWebIntent(activity, extra));
        } else if (!AppVersionUtil.isAppInstalled("com.taobao.taobao")) {
            Debug.b("没有安装淘宝");
        } else {
            // Starting an explicit component can throw if that activity is missing, so the
            // exception is caught and printed instead of reaching the caller.
            try {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
