package com.renvozo.business.ads.meitu.ui.generator.player;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;

/**
 * Adds the sound switch of a video ad to its container.
 */
public class PlayerVoiceViewGenerator {

    private final PlayerVoiceView mExisting;

    /**
     * @param existing a switch to reuse, or null to make one
     */
    public PlayerVoiceViewGenerator(PlayerVoiceView existing) {
        mExisting = existing;
    }

    public PlayerVoiceView generate(VideoBaseLayout layout, ViewGroup container) {
        PlayerVoiceView view = mExisting != null ? mExisting : new PlayerVoiceView(container.getContext());
        if (view.getParent() == null) {
            container.addView(view, PlayerVoiceView.createLayoutParams(container));
        }
        return view;
    }
}
