package com.renvozo.hwbusinesskit.core.listener;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Told when the remote config has been fetched and activated, so the app can read its own keys.
 */
public interface FirebaseListener {

    void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig);
}
