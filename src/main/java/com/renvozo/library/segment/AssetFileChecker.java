/*
 * Reports whether a path names an existing file: absolute paths and file-scheme URIs are checked
 * on the filesystem, and any other path by opening it from the app's assets.
 */
package com.renvozo.library.segment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class AssetFileChecker {

    public static boolean exists(@NonNull Context context, @Nullable String filePath) {
        // Null and empty paths count as missing.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (filePath.startsWith("/") || filePath.startsWith("file://")) {
            // Only the scheme prefix is cut off, which leaves the absolute path after it.
            String path = filePath.startsWith("file://") ? filePath.substring("file://".length()) : filePath;
            return new File(path).exists();
        }

        // Anything else is treated as a path inside the app's assets.
        InputStream stream = null;
        try {
            // A successful open counts as existing. The stream is closed in finally, and close
            // errors are ignored.
            stream = context.getAssets().open(filePath);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
            }
        }
    }
}
