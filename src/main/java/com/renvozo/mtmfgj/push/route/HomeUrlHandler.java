/*
 * Routes a link through the home entry. With a "url" query value it tries, in order, an external
 * viewer for http or https, then the app-version helper for URLs it supports, and finally a market
 * intent. Without one it launches the home screen, asking it to open an extra dialog when
 * "open_dialog" is "1". Every path returns true.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.util.AppRatingUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

public class HomeUrlHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + HomeUrlHandler.class.getSimpleName();


    @Override
    public boolean process(Uri data, Activity attachActivity) {

        String url = data.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                attachActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (AppVersionUtil.isSupported(url)) {
                AppVersionUtil.open(attachActivity, url);
            } else {
                try {
                    Intent intent = AppRatingUtil.getMarketIntent(url);
                    // Any exception from building or starting the market intent, such as no app
                    // being able to handle it, shows a not-installed toast instead of propagating.
                    attachActivity.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show(R.string.not_install_market);
                }
            }
        } else {
            Debug.log(logTag, "===HomeProcessor==" + data.toString());
            String open_dialog = data.getQueryParameter("open_dialog");
            HomeExtra homeExtra = new HomeExtra();
            // Only the exact text "1" turns the dialog on; "true" or an absent value leave it off.
            homeExtra.mOpenExtraDialog = "1".equals(open_dialog);

            MakeupMainActivity.launchWithExtra(attachActivity, homeExtra);
        }

        return true;
    }
}
