/*
 * Plays one raw sound resource through a SoundPool. Loading happens asynchronously, so a play call
 * made before loading finishes only sets playWhenLoaded, and the load callback starts playback
 * once the matching sample reports success. The volume follows the current level of the music
 * stream.
 */
package com.renvozo.makeupcore.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.RawRes;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

public class SoundPlayer {
    private static final String TAG = "Debug_" + SoundPlayer.class.getSimpleName();

    private SoundPool soundPool;
    private int soundId;
    private boolean loaded;
    private boolean playWhenLoaded;
    private AudioManager audioManager;

    public SoundPlayer(@RawRes int rawRes) {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Debug.logInfo(TAG, "onLoadComplete()... sampleId = [" + sampleId + "], status = [" + status + "]");
                // Status 0 means the load succeeded; the id check ignores callbacks for any other
                // sample.
                if (status == 0 && soundId == sampleId) {
                    loaded = true;
                    if (playWhenLoaded) {
                        play();
                    }
                }
            }
        });
        audioManager = (AudioManager) BaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        soundId = soundPool.load(BaseApplication.getApplication(), rawRes, 1);
    }

    public void play() {
        playWhenReady(true);
    }

    public void playWhenReady(boolean playWhenReady) {
        playWhenLoaded = playWhenReady;

        // Example: a music volume of 5 out of 15 gives a gain of about 0.33 on both channels.
        float gain = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (loaded && playWhenReady) {
            playWhenLoaded = false;
            // Loop 0 plays the sound once, and rate 1 plays it at normal speed.
            soundPool.play(soundId, gain, gain, 1, 0, 1);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
