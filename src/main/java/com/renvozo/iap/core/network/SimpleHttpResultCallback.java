package com.renvozo.iap.core.network;

/**
 * Outcome of one wallet server request, on the main thread: onStart before it is sent, then
 * onNext with the answer's data read as T, or onApiError for an error answer, or onError when no
 * answer came.
 */
public abstract class SimpleHttpResultCallback<T> {

    public void onStart() {
    }

    public abstract void onNext(T result);

    public void onError(Throwable e) {
    }

    public void onApiError(ApiException apiException) {
    }
}
