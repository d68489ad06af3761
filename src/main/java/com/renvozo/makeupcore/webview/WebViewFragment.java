package com.renvozo.makeupcore.webview;

/** The web page screen part of the try-on subjects, see {@link CommonWebViewFragment}. */
public class WebViewFragment extends CommonWebViewFragment {

    public static final String TAG = "WebViewFragment";

    public static WebViewFragment newInstance(CommonWebViewExtra extra) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(argumentsOf(extra));
        return fragment;
    }
}
