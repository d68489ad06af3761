package com.renvozo.countrylocation;

/** Result of {@link LocationClient#startLocate()}; called once, on the main thread. */
public interface LocateListener {

    /** No locator found the country. */
    void onFailed();

    /** The time set in {@link LocalizerConfig} ran out first. */
    void onTimeOut();

    /** type found the country; content is what it read (for instance the SIM's country code). */
    void onSuccessed(Localizer.Type type, String content, LocationBean locationBean);
}
