package com.renvozo.makeupsenior.helper;

import android.graphics.Bitmap;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.util.AsyncRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a JPEG copy of the picture being edited in the app's cache (original.jpg in
 * makeup_editor), written off the main thread.
 */
public class ImageReporter {

    public static void report(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final File dir = new File(BaseApplication.getApplication().getCacheDir(), "makeup_editor");
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(new File(dir, "original.jpg"));
                    if (!bitmap.isRecycled()) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
        });
    }
}
