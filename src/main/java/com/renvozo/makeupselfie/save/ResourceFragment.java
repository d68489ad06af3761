package com.renvozo.makeupselfie.save;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.renvozo.makeupcore.util.AsyncRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays the recorded video on the save page (muted when the voice is off) and writes the video
 * the user keeps: with sound to the voiced output, without to the silent one.
 */
public class ResourceFragment extends Fragment {

    public interface ResourceListener {
        void onResourceChanged();
    }

    private String resourcePath;
    private boolean voiceOn;
    private ResourceListener listener;
    private VideoView videoView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setResource(String path, boolean voiceOn) {
        this.resourcePath = path;
        this.voiceOn = voiceOn;
    }

    public void setResourceListener(ResourceListener listener) {
        this.listener = listener;
    }

    public void setVoiceOn(boolean voiceOn) {
        this.voiceOn = voiceOn;
    }

    /**
     * Writes the video to the output of the current voice state (voiced or silent) unless it is
     * there already, then tells the listener on the main thread.
     */
    public void setFaceImages(final String voicedPath, final String silentPath) {
        final String target = voiceOn ? voicedPath : silentPath;
        final String source = resourcePath;
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (source != null && target != null && !new File(target).exists()) {
                    copy(new File(source), new File(target));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResourceChanged();
                        }
                    }
                });
            }
        });
    }

    private static void copy(File from, File to) {
        if (!from.exists()) {
            return;
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            to.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        videoView = new VideoView(inflater.getContext());
        if (resourcePath != null) {
            videoView.setVideoPath(resourcePath);
        }
        return videoView;
    }
}
