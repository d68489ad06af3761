package com.renvozo.business.ads.core.callback;

/**
 * Told when the next ad of a DSP has been asked for; the argument is the number of ads it got
 * (-1 when the DSP loads none ahead).
 */
public interface LoadNextCallback {

    void onLoadNext(int count);
}
