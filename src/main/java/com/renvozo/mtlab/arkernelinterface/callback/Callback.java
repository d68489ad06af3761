package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * Interface definition for callback results.
 */

public interface Callback {
}
