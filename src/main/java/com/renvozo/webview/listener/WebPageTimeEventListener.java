package com.renvozo.webview.listener;

/**
 * Start and end of an H5 page's visit, by the page's id.
 */
public interface WebPageTimeEventListener {

    void onPageStart(String pageId);

    void onPageStop(String pageId);
}
