package com.renvozo.makeupskininstrument.ota;

/**
 * Steps of a firmware upgrade as OtaFlow runs it.
 */
public interface OtaFlowListener {

    void onEnterOtaMode();

    void onStartTransfer();

    /** progress in percent, with the transfer speed as text. */
    void onProgress(int progress, String speedText);

    void onRebooting();

    void onReconnecting();

    void onReconnected();

    void onSuccess();

    void onError(String message);
}
