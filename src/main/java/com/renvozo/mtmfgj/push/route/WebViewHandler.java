/*
 * Opens the "url" query value either inside the app or in a browser. A null attach activity or an
 * empty URL returns false without opening anything. Otherwise the URL first goes to
 * InnerSchemeUtil. If that does not take it, "outside" equal to "1" sends it to an external
 * viewer, and any other value opens the in-app web view, stacked on a new home screen for outer
 * pushes. In every handled case the attach activity is finished, true is returned, and a future
 * result is reported.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.util.InnerSchemeUtil;
import com.renvozo.mtmfgj.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

public class WebViewHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + WebViewHandler.class.getSimpleName();

    @Override
    public boolean process(Uri data, Activity attachActivity) {
        boolean inited = false;
        if (attachActivity != null) {

            final boolean isFromOuterPush = isFromOuterPush(attachActivity);
            if (isFromOuterPush) {
                // The event is posted for outer pushes even when the URL later proves empty.
                EventBus.getDefault().post(new ClassFilter());
            }

            String url = data.getQueryParameter("url");
            if (TextUtils.isEmpty(url)) {
                Debug.log(logTag, "open WebView field,url is empty");
            } else {
                if (InnerSchemeUtil.tryHandle(url)) {
                    //跳转到自身的 界面
                    attachActivity.finish();
                } else {
                    String outside = data.getQueryParameter("outside");
                    // 跳转到外部浏览器
                    if (outside != null && outside.equals("1")) {
                        attachActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        attachActivity.finish();
                    } else { // 跳转到内部浏览器
                        Intent webIntent = MakeupCommonWebViewActivity.createIntent(attachActivity, url);
                        // The flags reuse an existing web view in the task and clear the screens
                        // above it, instead of stacking another one.
                        webIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
                        if (isFromOuterPush) {
                            attachActivity.startActivities(new Intent[]{homeIntent, webIntent});
                        } else {
                            attachActivity.startActivity(webIntent);
                        }
                        attachActivity.finish();
                    }
                }
                // inited becomes true whichever of the three ways opened the URL.
                inited = true;
            }

        }
        return inited;
    }

    @Override
    public boolean hasFutureResult() {
        return true;
    }


}
