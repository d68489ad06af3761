package com.renvozo.library.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.util.UnzipUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.ModularPathUtils;

import java.io.File;

/**
 * Shows one account web page (the extra's url, joined to its base url when it is relative).
 */
public class WebFragment extends Fragment {
    public static final String TAG = "AccountSdkWebFragment";
    private static final String ARG_EXTRA = "account_sdk_extra";

    private CommonWebView webView;

    public static WebFragment newInstance(AccountSdkExtra extra) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EXTRA, extra);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new CommonWebView(inflater.getContext());
        AccountSdkExtra extra = getArguments() == null ? null : (AccountSdkExtra) getArguments().getParcelable(ARG_EXTRA);
        if (extra != null && extra.mIsLocalUrl) {
            unpackLocalModule(inflater.getContext(), extra);
        }
        String url = pageUrl(extra);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * The SDK's local web module (mLocalModular) is unpacked from its asset package
     * (mLocalModularAssetsPath) when one of its pages is opened and the module holds no index page.
     */
    private static void unpackLocalModule(Context context, AccountSdkExtra extra) {
        String modulePath = ModularPathUtils.getModulePath(extra.mLocalModular);
        if (TextUtils.isEmpty(modulePath) || TextUtils.isEmpty(extra.mLocalModularAssetsPath)
                || new File(modulePath, AccountSdk.getWebIndexPage()).isFile()) {
            return;
        }
        File zip = new File(context.getCacheDir(), extra.mLocalModular + ".zip");
        if (FileUtil2.copyAssets(context, extra.mLocalModularAssetsPath, zip.getPath())) {
            UnzipUtil.unzip(zip.getPath(), modulePath);
            zip.delete();
        }
    }

    @Nullable
    static String pageUrl(@Nullable AccountSdkExtra extra) {
        if (extra == null || TextUtils.isEmpty(extra.url)) {
            return null;
        }
        String url = extra.url;
        if (!url.contains("://") && !TextUtils.isEmpty(extra.baseUrl)) {
            url = extra.baseUrl.endsWith("/") || url.startsWith("/") ? extra.baseUrl + url : extra.baseUrl + "/" + url;
        }
        return url;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
