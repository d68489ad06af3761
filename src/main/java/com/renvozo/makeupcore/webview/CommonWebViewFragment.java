package com.renvozo.makeupcore.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;

/**
 * A screen part that shows the web page of its {@link CommonWebViewExtra} in a
 * {@link CommonWebView}; the page's events go to the callback set on it.
 */
public class CommonWebViewFragment extends Fragment {

    public static final String TAG = "CommonWebViewFragment";

    protected CommonWebView webView;
    private final WebViewController controller = new WebViewController();

    public static CommonWebViewFragment newInstance(CommonWebViewExtra extra) {
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        fragment.setArguments(argumentsOf(extra));
        return fragment;
    }

    static Bundle argumentsOf(CommonWebViewExtra extra) {
        Bundle args = new Bundle();
        args.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        return args;
    }

    /** The page to show, from the arguments. */
    protected CommonWebViewExtra getExtra() {
        Bundle args = getArguments();
        return args == null ? null : (CommonWebViewExtra) args.getParcelable(CommonWebViewExtra.class.getSimpleName());
    }

    public void setWebViewCallback(WebViewController.Callback callback) {
        controller.setCallback(callback);
    }

    public void setCallback(WebViewController.Callback callback) {
        setWebViewCallback(callback);
    }

    public void setWebViewListener(CommonWebViewListener listener) {
        controller.setWebViewListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new CommonWebView(inflater.getContext());
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        controller.attach(webView);
        CommonWebViewExtra extra = getExtra();
        if (extra != null && !TextUtils.isEmpty(extra.mUrl)) {
            controller.loadUrl(webView, extra.mUrl);
        }
        return root;
    }

    /**
     * Goes back a page, if the page has one.
     *
     * @return true when it went back a page
     */
    public boolean goBack() {
        return handleBackPressed();
    }

    /**
     * @return true when the back press went to the page (it went back a page)
     */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /** Asks the page to start its own share. */
    public void share() {
        if (webView != null) {
            webView.executeJavascript("window.MTJs && window.MTJs.share && window.MTJs.share();");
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
