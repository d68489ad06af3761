package com.renvozo.makeupshare;

/** Told when the share platforms have been loaded (from the server, or the stored ones). */
public interface ShareOnlineCallback {
    void onLoaded();
}
