package com.renvozo.business.ads.meitu.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.bean.WebViewDownloadBean;
import com.renvozo.business.ads.meitu.callback.WebBackPressedCallback;
import com.renvozo.business.ads.meitu.callback.WebViewHost;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Shows an ad's landing page (http or https only) in a web view, with a download button under it
 * when the ad offers an app. In a {@link WebViewHost} the back key first goes back in the page's
 * history, then closes the page.
 */
public class WebViewFragment extends Fragment implements WebBackPressedCallback {

    private static final String TAG = "MtbWebViewFragment";
    private static final String ARG_FROM_HOST = "from_host";
    private static final String ARG_URL = "url";
    private static final String ARG_PAGE_ID = "page_id";
    private static final String ARG_DOWNLOAD = "download";

    private WebView mWebView;
    private WebViewHost mHost;

    public static WebViewFragment newInstance(boolean fromHost, String url, String pageId, WebViewDownloadBean downloadBean) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_HOST, fromHost);
        args.putString(ARG_URL, url);
        args.putString(ARG_PAGE_ID, pageId);
        args.putSerializable(ARG_DOWNLOAD, downloadBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return whether the url may be shown here
     */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (context instanceof WebViewHost && args != null && args.getBoolean(ARG_FROM_HOST)) {
            mHost = (WebViewHost) context;
            mHost.setOnBackPressedCallback(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mWebView = new WebView(context);
        mWebView.setWebViewClient(new WebViewClient());
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Bundle args = getArguments();
        final WebViewDownloadBean downloadBean = args == null ? null : (WebViewDownloadBean) args.getSerializable(ARG_DOWNLOAD);
        if (downloadBean != null && isWebUrl(downloadBean.download_url)) {
            Button download = new Button(context);
            download.setText(AdResources.string.mtb_core_text_down_now);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownload(downloadBean.download_url);
                }
            });
            root.addView(download, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        String url = args == null ? null : args.getString(ARG_URL);
        if (isWebUrl(url)) {
            mWebView.loadUrl(url);
        } else if (LogUtils.DEBUG) {
            LogUtils.w(TAG, "not a web url: " + url);
        }
        return root;
    }

    private void openDownload(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.printStackTrace(e);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mHost != null) {
            mHost.superOnBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (mHost != null) {
            mHost.setOnBackPressedCallback(null);
            mHost = null;
        }
        super.onDetach();
    }
}
