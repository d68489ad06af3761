package com.renvozo.library.account.widget.date.wheel;

/**
 * Told when a wheel starts and stops moving to another item.
 */
public interface WheelChangeListener {
    void onScrollingStarted(AccountSdkWheelView wheel);

    void onScrollingFinished(AccountSdkWheelView wheel);
}
