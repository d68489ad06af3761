package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.makeupcore.util.AsyncRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the photo on the save page and saves it (as it was shot, the camera already drew the
 * watermark) into the app's pictures folder, reporting the file to the listener.
 */
public class WatermarkFragment extends Fragment {

    public interface WatermarkListener {
        void onPathSelected(String path);
    }

    private WatermarkListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setWatermarkListener(WatermarkListener listener) {
        this.listener = listener;
    }

    /** Saves the photo off the main thread; the listener gets the path, or null on failure. */
    public void applyWatermark() {
        final Bitmap bitmap = SelfieSession.getInstance().getBitmap();
        final File dir = getContext() == null ? null : getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                if (bitmap != null && !bitmap.isRecycled() && dir != null && (dir.exists() || dir.mkdirs())) {
                    File file = new File(dir, "selfie_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                            path = file.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                                // nothing to do
                            }
                        }
                    }
                }
                final String result = path;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPathSelected(result);
                        }
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = SelfieSession.getInstance().getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }
}
