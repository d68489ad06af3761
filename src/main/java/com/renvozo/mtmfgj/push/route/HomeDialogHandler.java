/*
 * Opens the home screen with a URL for an operate dialog, taken from the "url" query value. An
 * empty or missing URL is only logged and makes the route report false. Otherwise the URL is
 * placed in a HomeExtra, the home screen is launched with it, and true is returned.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

public class HomeDialogHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + HomeDialogHandler.class.getSimpleName();

    @Override
    public boolean process(Uri data, Activity attachActivity) {
        boolean inited = false;
        String url = data.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            Debug.log(logTag, "open HomeOperateDialog field,url is empty");
        } else {
            Debug.log(logTag, "url=" + url);
            HomeExtra homeExtra = new HomeExtra();
            homeExtra.mOuterPushOperateDialogUrl = url;
            MakeupMainActivity.launchWithExtra(attachActivity, homeExtra);
            inited = true;
        }
        return inited;
    }
}
