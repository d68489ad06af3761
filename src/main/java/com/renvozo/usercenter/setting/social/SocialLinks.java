/*
 * Opens the brand's Twitter, Instagram or Facebook page, preferring the official app when it is
 * installed and falling back to the in-app web view otherwise. Each opener builds a view intent
 * pinned to the app's package. If the app is missing or starting it throws, the matching web
 * address goes to openInWebView instead. Instagram's account handle is chosen from the current
 * channel's country code.
 */
package com.renvozo.usercenter.setting.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

public class SocialLinks {
    public static void openTwitter(Context mContext) {
        final String twitterUrl = "https://twitter.com/sampleapp";
        if (AppVersionUtil.isInstalled("com.twitter.android")) {
            Uri uri = Uri.parse(twitterUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.twitter.android");
            // Catching Exception also covers an installed app that cannot handle the link, such as
            // when ActivityNotFoundException is thrown.
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                openInWebView(mContext, twitterUrl);
            }
        } else {
            openInWebView(mContext, twitterUrl);
        }
    }

    private static void openInWebView(Context mContext, final String url) {
        // The web view screen is started from an Activity, so a null or non-Activity context makes
        // the fallback do nothing.
        if (mContext != null && mContext instanceof Activity) {
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = url;
            AppModuleBridge.startCommonWebViewActivity((Activity) mContext, extra);
        }
    }

    public static void openInstagram(Context mContext) {
        final String instagramUrl = "http://instagram.com/_u/";
        final String instagramUrlBackup = "https://www.instagram.com/";
        String cc = ChannelInfo.getCurrent().getCountry_code();
        // Default handle, kept for an empty or unlisted country code.
        String ins = "sampleapp";
        // TextUtils.isEmpty treats null as empty, so a missing code keeps the default. Codes match
        // ignoring case: "jp" selects the JP handle, and MX maps to the latam handle.
        if (!TextUtils.isEmpty(cc)) {
            if ("KR".equalsIgnoreCase(cc)) {
                ins = "sampleapp_kr";
            } else if ("JP".equalsIgnoreCase(cc)) {
                ins = "sampleapp_jp";
            } else if ("IN".equalsIgnoreCase(cc)) {
                ins = "sampleapp_in";
            } else if ("ID".equalsIgnoreCase(cc)) {
                ins = "sampleapp_id";
            } else if ("VN".equalsIgnoreCase(cc)) {
                ins = "sampleapp_vn";
            } else if ("SG".equalsIgnoreCase(cc)) {
                ins = "sampleapp_sg";
            } else if ("PH".equalsIgnoreCase(cc)) {
                ins = "sampleapp_ph";
            } else if ("MY".equalsIgnoreCase(cc)) {
                ins = "sampleapp_my";
            } else if ("BR".equalsIgnoreCase(cc)) {
                ins = "sampleapp_br";
            } else if ("TH".equalsIgnoreCase(cc)) {
                ins = "sampleapp_th";
            } else if ("MX".equalsIgnoreCase(cc)) {
                ins = "sampleapp_latam";
            }
        }

        if (AppVersionUtil.isInstalled("com.instagram.android")) {
            // App link and web fallback share the handle but differ in prefix: the app link uses
            // the _u/ path, the fallback the plain profile page.
            Uri uri = Uri.parse(instagramUrl + ins);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.instagram.android");
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                openInWebView(mContext, instagramUrlBackup + ins);
            }
        } else {
            openInWebView(mContext, instagramUrlBackup + ins);
        }
    }

    public static void openFacebook(Context mContext) {
        final String facebookBackup = "https://www.facebook.com/sampleappofficial";
        if (AppVersionUtil.isInstalled("com.facebook.katana")) {
            // The app gets the public page address wrapped in its facewebmodal link, while the
            // fallback opens that address directly.
            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookBackup);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.facebook.katana");
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                openInWebView(mContext, facebookBackup);
            }
        } else {
            openInWebView(mContext, facebookBackup);
        }
    }
}
