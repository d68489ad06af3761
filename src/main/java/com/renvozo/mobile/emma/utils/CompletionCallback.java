/*
 * Single-method callback that a caller invokes once some work has finished.
 */
package com.renvozo.mobile.emma.utils;

public interface CompletionCallback {
	void onComplete();
}
