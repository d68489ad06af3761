package com.renvozo.business.ads.core.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the video players of the ad pages, by the page's identifier, so a page can release
 * its players when it goes.
 */
public class PlayerRecordManager {

    private static final PlayerRecordManager INSTANCE = new PlayerRecordManager();

    private final Map<String, Recorder> mRecorders = new HashMap<>();

    public static PlayerRecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized Recorder getRecorder(String identifier) {
        Recorder recorder = mRecorders.get(identifier);
        if (recorder == null) {
            recorder = new Recorder();
            mRecorders.put(identifier, recorder);
        }
        return recorder;
    }

    public class Recorder {
        private PlayerBaseView mPlayerView;

        public void record(PlayerBaseView playerView) {
            mPlayerView = playerView;
        }

        public PlayerBaseView getPlayerView() {
            return mPlayerView;
        }

        /**
         * Releases the recorded player and forgets the identifier.
         */
        public void clear(String identifier) {
            if (mPlayerView != null) {
                mPlayerView.releasePlayer();
                mPlayerView = null;
            }
            synchronized (PlayerRecordManager.this) {
                mRecorders.remove(identifier);
            }
        }
    }
}
