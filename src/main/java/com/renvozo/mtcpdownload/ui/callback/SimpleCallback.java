/*
 * Parameterless callback with a single trigger method and no result.
 */
package com.renvozo.mtcpdownload.ui.callback;

public interface SimpleCallback {
    void trigger();
}
