package com.renvozo.library.analytics.sdk.contract;

/**
 * The switches the urgent cloud control sets for the collections it alone decides.
 */
public interface EmergencyCloudControl {
    boolean isAppListOn();

    boolean isLocaltionOn();
}
