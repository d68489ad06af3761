package com.renvozo.library.analytics;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.identity.Identity;

/**
 * The identity of an installation.
 */
public interface TeemoIdentity extends Identity {

    /**
     * Gets the identity of this installation.
     *
     * @return The ID.
     */
    @NonNull
    String getId();
}
