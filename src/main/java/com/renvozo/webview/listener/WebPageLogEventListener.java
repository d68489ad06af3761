package com.renvozo.webview.listener;

import java.util.Map;

/**
 * Log events sent by an H5 page.
 */
public interface WebPageLogEventListener {

    void onLogEvent(String eventId, Map<String, String> params);
}
