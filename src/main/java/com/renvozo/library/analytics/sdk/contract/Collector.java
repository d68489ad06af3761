package com.renvozo.library.analytics.sdk.contract;

import android.support.annotation.NonNull;

/**
 * Takes the information of type V from a source of type K.
 */
public interface Collector<K, V> {
    @NonNull
    V collector(K source);
}
