/*
 * Parks one video player in static state under a key: hold backgrounds it, stopping and releasing
 * any other parked player, and get hands it out once.
 */
package com.renvozo.mtplayer.utils;

import com.renvozo.mtplayer.widget.MTVideoPlayer;

public class PlayerHolder {
    private static MTVideoPlayer sVideoPlayer;
    private static String sKey;

    public static MTVideoPlayer get(final String key) {
        // A different key stops and releases the parked player, so the caller gets null; the slot
        // is always emptied, so a second get also returns null.
        if (sKey != null && sKey.equals(key) == false && sVideoPlayer != null) {
            sVideoPlayer.stop();
            sVideoPlayer.release();
            sVideoPlayer = null;
        }
        final MTVideoPlayer player = sVideoPlayer;
        sVideoPlayer = null;
        sKey = null;
        return player;
    }

    public static void hold(final MTVideoPlayer player, final String key) {
        if (sVideoPlayer != null && sVideoPlayer != player) {
            sVideoPlayer.stop();
            sVideoPlayer.release();
        }
        if (player != null) {
            player.enterBackGround();
            sVideoPlayer = player;
            sKey = key;
        }
    }
}
