package com.renvozo.library.analytics;

/**
 * Told the outcome of each SDK HTTP request: status code, answer text, time taken, whether it
 * connected, and the error code (0 none).
 */
public interface NetMonitorListener {
    void onHttpFinish(int httpCode, String respCode, double elapseTime, boolean isDisconnected, int errorCode);
}
