package com.renvozo.hwbusinesskit.core.listener;

import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * Hears the requests, loads, shows and clicks of every ad slot, e.g. for the app's statistics.
 */
public interface GlobalAdListener {

    void onClick(AdData adData);

    void onLoaded(AdData adData);

    void onShowed(AdData adData);

    void onStartRequest(AdData adData);
}
