/*
 * A sound on/off icon bound to an MTVideoView. The voiceClosed flag defaults to muted, and
 * setIsVoiceClose applies it to the attached player by setting its audio volume to 0 or 0.5 and
 * swapping the icon. Nothing reaches the player until setVideoView has supplied a non-null view,
 * because setIsVoiceClose does nothing while videoView is null. The view starts GONE, and the
 * caller places it with createLayoutParams and makes it visible.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.mtplayer.widget.MTVideoView;

public final class PlayerVoiceView extends ImageView {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private final Context context;
    MTVideoView videoView;
    /**
     * The current mute state; the constructors overwrite the default, and the one- and
     * two-argument constructors pass true, so the view starts muted.
     */
    public boolean voiceClosed = true;
    /**
     * Set by closeVolume2 from the system music stream; here it is only written to the debug log.
     */
    private int musicVolume;

    public PlayerVoiceView(Context context) {
        this(context,null);
    }

    public PlayerVoiceView(Context context, AttributeSet set) {
       this(context,set,0,true);
    }

    public PlayerVoiceView(Context context, AttributeSet set, int defStyle, boolean voiceClose) {
        super(context, set, defStyle);
        this.context = context;
        this.voiceClosed = voiceClose;
        // The view stays hidden until the caller shows it, and it is tagged with a fixed id so it
        // can be found later.
        setVisibility(View.GONE);
        setId(AdResources.TagIds.mtb_player_voice_view);
    }

    /**
     * Builds FrameLayout params pinned to the end edge, and also to the top when the configured
     * logo type is 1. The same 16 dp margin goes on the bottom, right and top sides; the right
     * margin is set rather than an end margin.
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parentView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        if (AdsConfigManager.getInstance().getLogoType() == 1) {
            params.gravity |= Gravity.TOP;
        }

        int margin = DensityUtils.dp2px(parentView.getContext(), 16.0f);
        params.bottomMargin = margin;
        params.rightMargin = margin;
        params.topMargin = margin;

        return params;
    }

    public void clearVideoView() {
        videoView = null;
    }


    /**
     * A null argument keeps any earlier player, but the current mute state is still reapplied,
     * which also refreshes the icon when a player is already attached.
     */
    public void setVideoView(MTVideoView videoView) {
        if (videoView != null) {
            this.videoView = videoView;
        }
        setIsVoiceClose(voiceClosed);
    }

    /**
     * Assumes videoView is non-null, which setIsVoiceClose checks before calling. The player is
     * set to a fixed 0.5 and is not set from musicVolume.
     */
    public void resumeVolume() {
        if (DEBUG) {
            LogUtils.debug("PlayerVideoVoiceView", "[resumeVolume] 恢复音量 : " + musicVolume);
        }
        videoView.setAudioVolume(0.5f);
        voiceClosed = false;
    }
    /**
     * Reads the music and system stream volumes only to record and log them. Any exception there
     * is caught and logged, so the player is still muted afterwards.
     */
    public void closeVolume2() {
        if (DEBUG) {
            LogUtils.debug("PlayerVideoVoiceView", "[closeVolume] 关闭音量 close volume.");
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int currentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    LogUtils.debug("PlayerVideoVoiceView", "[closeVolume] 关闭音量 mCurrentMusicVolume : " + musicVolume);
                }
                if (DEBUG) {
                    LogUtils.debug("PlayerVideoVoiceView", "[closeVolume] 关闭音量 currentSystemVolume : " + currentSystemVolume);
                }
                if (DEBUG) {
                    LogUtils.debug("PlayerVideoVoiceView", "[closeVolume] 关闭音量 maxVolume : " + maxVolume);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.info("PlayerVideoVoiceView", "closeVolume() called has exception = [" + e.getMessage() + "]");
                }
                LogUtils.printStackTrace(e);
            }
        }

        // Muting changes only the player's own volume; the device stream volumes are left alone.
        videoView.setAudioVolume(0f);
        voiceClosed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setIsVoiceClose(boolean isCloseVoice) {
        if (DEBUG) {
            LogUtils.debug("PlayerVideoVoiceView", "[setIsVoiceClose] isCloseVoice:" + isCloseVoice);
        }
          // With no player attached, the call does nothing beyond logging, and the icon is not
          // changed either.
          if (context != null && videoView != null) {
            if (DEBUG) {
                LogUtils.debug("PlayerVideoVoiceView", "[setIsVoiceClose] \nmContext : " + context
                         + "\nmMediaPlayer : " + videoView);
            }
            if (isCloseVoice) {
                if (DEBUG) {
                    LogUtils.debug("PlayerVideoVoiceView", "[setIsVoiceClose] 关闭声音");
                }
                closeVolume2();
            } else {
                 resumeVolume();
            }
            if (DEBUG) {
                LogUtils.debug("PlayerVideoVoiceView", "[setIsVoiceClose] isClose : " + isCloseVoice);
            }
            // The icon is centred without scaling and always matches the state just applied.
            setScaleType(ScaleType.CENTER);
            setImageResource(isCloseVoice ? AdResources.Drawables.mtb_icon_sound_off2x : AdResources.Drawables.mtb_icon_sound_on2x);
        }
    }
}
