package com.renvozo.mtwallet;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.mtwallet.bean.LaunchWebParams;
import com.renvozo.mtwallet.web.command.CommandGenerator;
import com.renvozo.mtwallet.web.command.JavascriptCommand;
import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one wallet page and carries out the commands it sends as "meipaijs://" urls.
 */
public class WebLoadFragment extends Fragment implements OnJsExecuteListener, CommonWebViewListener {
    private static final String ARG_PARAMS = "param";
    private static final String COMMAND_SCHEME = "meipaijs";

    private CommonWebView webView;
    private JavascriptCommand lastCommand;

    public static WebLoadFragment newInstance(LaunchWebParams params) {
        WebLoadFragment fragment = new WebLoadFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A payment's outcome goes to the page's last command, the pay command that started it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {
        if (lastCommand != null) {
            lastCommand.handleEvent(event);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new CommonWebView(inflater.getContext());
        webView.setCommonWebViewListener(this);
        LaunchWebParams params = getArguments() == null ? null : (LaunchWebParams) getArguments().getSerializable(ARG_PARAMS);
        if (params != null && params.url != null) {
            webView.loadUrl(params.url);
        }
        return webView;
    }

    /**
     * The back key: a command may take it (such as closing the page's pay dialog), else the page
     * goes back; false when there is nothing to go back to.
     */
    public boolean onBackPressed() {
        if (lastCommand != null && lastCommand.handleGoBack()) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCallWebGoBack() {
        if (!onBackPressed()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onSetTitleText(String title) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public boolean onInterceptUrl(CommonWebView view, Uri uri) {
        if (uri == null || !COMMAND_SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        JavascriptCommand command = CommandGenerator.generateCommand(this, view, uri, this);
        if (command == null) {
            return false;
        }
        lastCommand = command;
        return command.execute();
    }

    @Override
    public boolean onUnhandledUrl(CommonWebView view, Uri uri) {
        return false;
    }

    @Override
    public boolean onInterruptInitJs(CommonWebView view) {
        return false;
    }

    @Override
    public boolean onDownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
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
