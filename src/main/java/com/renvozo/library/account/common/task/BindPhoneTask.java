package com.renvozo.library.account.common.task;

import com.renvozo.library.account.util.BindPhoneUtils;

import java.lang.ref.WeakReference;

/**
 * One bind-phone SMS request: on success the screen is told the number the code went to, on
 * failure it gets the phone field back. The screen is held weakly.
 */
public class BindPhoneTask implements BindPhoneUtils.BindPhoneCallback {

    public interface Callback {
        void onPhoneUpdated(String areaCode, String phone);

        default void focusPhoneInput() {
        }

        default void dismissDialogs() {
        }
    }

    private final WeakReference<Callback> callbackRef;
    private final String areaCode;
    private final String phone;

    public BindPhoneTask(Callback callback, String areaCode, String phone) {
        this.callbackRef = new WeakReference<>(callback);
        this.areaCode = areaCode;
        this.phone = phone;
    }

    @Override
    public void onSuccess() {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.onPhoneUpdated(areaCode, phone);
        }
    }

    @Override
    public void onFailure() {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.dismissDialogs();
            callback.focusPhoneInput();
        }
    }
}
