package com.renvozo.mtwallet.web.jsbridge;

/**
 * What a wallet page's commands ask of the screen that shows it.
 */
public interface OnJsExecuteListener {
    void onCallWebGoBack();

    void onSetTitleText(String title);
}
