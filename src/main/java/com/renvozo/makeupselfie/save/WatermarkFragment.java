package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;

/**
 * Shows the photo on the save page and saves it (as it was shot, the camera already drew the
 * watermark) into the photo folder and the media store, reporting the file to the listener.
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
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                if (BitmapUtil.isAvailable(bitmap)) {
                    String directory = ModularPaths.getPhotoDirectory();
                    FileUtil2.makeDirs(directory);
                    String file = directory + FileNameUtil.newPhotoName();
                    if (BitmapUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG)) {
                        MediaScanUtils.insertImageToMediaStore(file, BaseApplication.getApplication());
                        path = file;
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
