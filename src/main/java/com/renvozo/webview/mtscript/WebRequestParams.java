package com.renvozo.webview.mtscript;

import com.renvozo.grace.http.callback.HttpEventListener;

import java.util.HashMap;

/**
 * A request a page asks the app to make: the URL and its parameters, whether the app signs it,
 * and who hears the request's events.
 */
public class WebRequestParams {

    public String url;
    public HashMap<String, String> params = new HashMap<>();
    public boolean needSign;
    public HttpEventListener listener;
}
