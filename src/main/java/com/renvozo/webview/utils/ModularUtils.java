package com.renvozo.webview.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.webcore.MTWebSdk;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5 modules: a zip at scriptUrl is downloaded and unpacked under files/modular/ with the name of
 * the zip; the listener hears 1003 (unpacking), then 1004 (done) or 1005 (failed). Pages loaded
 * from that folder get the module's script injected.
 */
public class ModularUtils {

    public static final int MODULAR_UNCOMPRESS_ZIPPING = 1003;
    public static final int MODULAR_UNCOMPRESS_SUCCESS = 1004;
    public static final int MODULAR_UNCOMPRESS_FAILED = 1005;

    private static final String TAG = "ModularUtils";

    public interface OnUncompressStatusListener {
        void onUncompressStatus(int status, boolean deleteOldVersion);
    }

    public static File getModularDir() {
        Context context = MTWebSdk.getContext();
        return context == null ? null : new File(context.getFilesDir(), "modular");
    }

    /**
     * True for a file URL inside the module folder.
     */
    public static boolean needsScriptInjection(String url) {
        File dir = getModularDir();
        if (TextUtils.isEmpty(url) || dir == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "file".equals(uri.getScheme()) && uri.getPath() != null
                && uri.getPath().startsWith(dir.getAbsolutePath());
    }

    public static void loadModular(final String scriptUrl, final String injectJs,
            final OnUncompressStatusListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onUncompressStatus(MODULAR_UNCOMPRESS_ZIPPING, false);
                File dir = getModularDir();
                String name = Uri.parse(scriptUrl).getLastPathSegment();
                if (dir == null || TextUtils.isEmpty(name)) {
                    listener.onUncompressStatus(MODULAR_UNCOMPRESS_FAILED, false);
                    return;
                }
                if (name.endsWith(".zip")) {
                    name = name.substring(0, name.length() - 4);
                }
                File target = new File(dir, name);
                boolean existed = target.isDirectory();
                try {
                    unzip(scriptUrl, target);
                    listener.onUncompressStatus(MODULAR_UNCOMPRESS_SUCCESS, existed);
                } catch (IOException e) {
                    WebViewUtils.logError(TAG, "loadModular failed: " + e);
                    listener.onUncompressStatus(MODULAR_UNCOMPRESS_FAILED, false);
                }
            }
        }, "ModularUtils").start();
    }

    private static void unzip(String scriptUrl, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(LocalServerInterceptor.mapUrl(scriptUrl)).openConnection();
        InputStream in = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = new BufferedInputStream(connection.getInputStream());
            ZipInputStream zip = new ZipInputStream(in);
            String root = target.getCanonicalPath();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }
}
