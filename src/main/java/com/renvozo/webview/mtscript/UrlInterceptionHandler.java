package com.renvozo.webview.mtscript;

/**
 * Answer to an intercepted URL: whether the page may go on loading it.
 */
public interface UrlInterceptionHandler {

    void onInterceptionResult(boolean proceed);
}
