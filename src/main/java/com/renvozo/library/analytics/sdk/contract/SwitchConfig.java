package com.renvozo.library.analytics.sdk.contract;

/**
 * The collection switches sent by the cloud configuration.
 */
public interface SwitchConfig {
    boolean isGpsOn();

    boolean isAppListOn();
}
