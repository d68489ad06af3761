/*
 * Single callback run when a closable view is dismissed; MTCPProgressBar calls it from its cancel
 * button.
 */
package com.renvozo.mtcpdownload.ui.callback;

public interface OnCloseListener {
    void onClose();
}
