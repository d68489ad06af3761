package com.renvozo.library.analytics.sdk.identity;

import android.support.annotation.NonNull;

/**
 * An id of this install.
 */
public interface Identity {
    @NonNull
    String getId();
}
