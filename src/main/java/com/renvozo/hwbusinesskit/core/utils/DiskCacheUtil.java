/*
 * Stores byte arrays, strings, decoded images and downloaded URL bodies in one process-wide
 * DiskLruCache, in a directory named "file" under the app's files directory and capped at 10 MiB.
 * Each read, write, removal or existence check first calls openDiskLruCache, directly or inside a
 * queued task. That method creates the shared static cache once; if opening fails the field stays
 * null and callers fall back to false or null. Keys become MD5 hex names through hashKeyForDisk,
 * and each entry holds one value at index 0. Writes come as blocking calls or as tasks queued
 * through cacheOnThread, and URL downloads use OkHttp and report to the optional static
 * UrlCacheListener.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DiskCacheUtil {
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes; DiskLruCache evicts least recently used entries once
     * the total stored size goes past this.
     */
    private static final long CACHE_MAX_SIZE = 1024 * 1024 * 10;
    private static final int IMMUTABLE_VERSION = 1;
    private static final int KEY_MAP_VALUE_COUNT = 1;
    /**
     * Passed as dirName to getDiskCacheDir, so entries live in <filesDir>/file.
     */
    private static final String TYPE_NAME_FILE = "file";
    private static final int VALUE_AT_INDEX = 0;
    /**
     * Shared, lazily opened cache; volatile so the unlocked null test in openDiskLruCache sees a
     * fully published instance from other threads. Stays null while opening keeps failing.
     */
    private static volatile DiskLruCache diskLruCache = null;
    /**
     * One listener for the whole process; only cacheUrlOnThread reports to it, and a later
     * setUrlCacheListener call replaces the earlier one.
     */
    private static volatile UrlCacheListener urlCacheListener = null;

    /**
     * Synchronous write. Returns true only when the bytes were written and editor.commit() ran without
     * an IOException. If no editor is obtained, nothing is written and false is returned.
     */
    public static boolean cacheBytesOnCurrentThread(boolean versionClear, byte[] bytes, String key) {
        boolean cached = false;
        openDiskLruCache(versionClear, TYPE_NAME_FILE);
        if (diskLruCache != null) {
            String hashKey = hashKeyForDisk(key);
            OutputStream outputStream = null;
            DiskLruCache.Editor editor = null;
            // Marks that commit or abort has already been called, so the IOException handler does
            // not abort the same editor again.
            boolean finished = false;
            try {
                editor = diskLruCache.edit(hashKey);
                if (editor != null) {
                    outputStream = editor.newOutputStream(0);
                    if (outputStream != null) {
                        outputStream.write(bytes);
                        // Set before commit, so an IOException thrown by commit itself is not
                        // followed by abort.
                        finished = true;
                        editor.commit();
                        cached = true;
                    } else {
                        finished = true;
                        editor.abort();
                    }
                    // Flush writes the journal record for this key straight away, after either
                    // commit or abort.
                    diskLruCache.flush();
                }
            } catch (IOException e) {
                TestLog.log(e);
                if (editor != null && !finished) {
                    try {
                        editor.abort();
                    } catch (IOException e2) {
                        TestLog.log(e2);
                    }
                }
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                throw th;
            }
            // Closes the editor stream on the normal and IOException paths; a failing close is
            // only printed and does not change the returned value.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return cached;
    }

    /**
     * Queues the write and returns at once with no result; the bytes array is read later on the
     * worker thread, so it must not be changed until the task has run.
     */
    public static void cacheBytesOnThread(boolean versionClear, final byte[] bytes, String key) {
        cacheOnThread(versionClear, key, new ICacheProcessor() {
            @Override
            public void doCache(DiskLruCache.Editor editor) {
                OutputStream outputStream = null;
                boolean finished = false;
                try {
                    outputStream = editor.newOutputStream(0);
                    if (outputStream != null) {
                        outputStream.write(bytes);
                        // Closed before commit; the finally block closes it once more on every
                        // path.
                        outputStream.close();
                        finished = true;
                        editor.commit();
                        // Skips the abort below; the finally block still runs.
                        return;
                    }
                    finished = true;
                    editor.abort();
                } catch (IOException e) {
                    TestLog.log(e);
                    if (!finished) {
                        try {
                            editor.abort();
                        } catch (IOException e2) {
                            TestLog.log(e2);
                        }
                    }
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e3) {
                            TestLog.log(e3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared background path for queued writes. The processor only receives an editor when one is
     * obtained, and it must finish that editor itself with commit() or abort().
     */
    private static void cacheOnThread(final boolean versionClear, final String key, final ICacheProcessor cacheProcessor) {
        AbsNamedRunnable task = new AbsNamedRunnable("CacheDataTask") {
            @Override
            public void execute() {
                // Opening happens on the worker thread, so the first queued call may be the one
                // that creates the shared cache.
                DiskCacheUtil.openDiskLruCache(versionClear, DiskCacheUtil.TYPE_NAME_FILE);
                if (DiskCacheUtil.diskLruCache != null) {
                    String hashKey = DiskCacheUtil.hashKeyForDisk(key);
                    try {
                        DiskLruCache.Editor editor = DiskCacheUtil.diskLruCache.edit(hashKey);
                        // edit gives null while another editor is open for the same key; the
                        // processor is then not called and the stored entry stays as it was.
                        if (editor != null) {
                            cacheProcessor.doCache(editor);
                        }
                        DiskCacheUtil.diskLruCache.flush();
                    } catch (IOException e) {
                        TestLog.log(e);
                    }
                }
            }
        };
        // Returns before the write happens, so a read made straight after this call may not see
        // the new entry yet.
        HwbThreadExecutor.executorFastTask(task);
    }

    /**
     * getBytes uses the default charset (UTF-8 on Android), the same one getCachedString decodes
     * with; a null value throws NullPointerException.
     */
    public static void cacheStringOnCurrentThread(boolean versionClear, String value, String key) {
        cacheBytesOnCurrentThread(versionClear, value.getBytes(), key);
    }

    public static void cacheStringOnThread(boolean versionClear, String value, String key) {
        cacheBytesOnThread(versionClear, value.getBytes(), key);
    }

    public static boolean cacheUrlOnCurrentThread(boolean versionClear, String url) {
        // Starts true so that an entry already present counts as success; each failing branch
        // below sets it to false.
        boolean cached = true;
        openDiskLruCache(versionClear, TYPE_NAME_FILE);
        if (diskLruCache != null) {
            String hashKey = hashKeyForDisk(url);
            try {
                // An existing entry short-circuits: no download and no flush.
                if (diskLruCache.get(hashKey) != null) {
                    return true;
                }
                DiskLruCache.Editor editor = diskLruCache.edit(hashKey);
                if (editor != null) {
                    // downloadAndCacheToStream closes the editor stream in every case, so it is
                    // finished before commit() or abort() runs.
                    if (downloadAndCacheToStream(url, editor.newOutputStream(0))) {
                        editor.commit();
                    } else {
                        // abort drops the partly written file, so a failed or non-2xx download
                        // leaves no entry behind.
                        editor.abort();
                        cached = false;
                    }
                } else {
                    cached = false;
                }
            } catch (IOException e) {
                TestLog.log(e);
                // Returns early here, so the trailing diskLruCache.flush() call is skipped on this
                // path.
                return false;
            }
            try {
                diskLruCache.flush();
            } catch (IOException e) {
                TestLog.log(e);
            }
        } else {
            // No cache could be opened, so nothing was stored.
            cached = false;
        }
        return cached;
    }

    /**
     * Unlike the blocking variant, no existing entry is checked for, so each call downloads again
     * and replaces the stored body on success.
     */
    public static void cacheUrlOnThread(boolean versionClear, final String url) {
        cacheOnThread(versionClear, url, new ICacheProcessor() {
            @Override
            public void doCache(DiskLruCache.Editor editor) {
                try {
                    TestLog.log("缓存线上资源-开始缓存：" + url);
                    if (DiskCacheUtil.downloadAndCacheToStream(url, editor.newOutputStream(0))) {
                        editor.commit();
                        TestLog.log("缓存线上资源-缓存成功：" + url);
                        // The listener is read when the callback fires, so one set or released
                        // after queuing still decides who is told.
                        if (DiskCacheUtil.urlCacheListener != null) {
                            DiskCacheUtil.urlCacheListener.onCached(url);
                        }
                    } else {
                        editor.abort();
                        TestLog.log("缓存线上资源-缓存失败：" + url);
                        if (DiskCacheUtil.urlCacheListener != null) {
                            DiskCacheUtil.urlCacheListener.onCacheFailed(url, "缓存失败");
                        }
                    }
                } catch (IOException e) {
                    TestLog.log(e);
                    TestLog.log("缓存线上资源-缓存异常：" + url);
                    if (DiskCacheUtil.urlCacheListener != null) {
                        DiskCacheUtil.urlCacheListener.onCacheFailed(url, "缓存异常");
                    }
                }
            }
        });
    }

    private static boolean downloadAndCacheToStream(String url, OutputStream outputStream) {
        boolean success = false;
        // Returns false without any network access when the stream is null, the URL is empty, or
        // the HttpUrl.parse check gives null.
        if (outputStream != null && !TextUtils.isEmpty(url) && HttpUrl.parse(url) != null) {
            // A new client for each call, with 5-second connect, read and write timeouts, so a
            // stalled server makes the call fail instead of blocking indefinitely.
            OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
            Request request = new Request.Builder()
                .url(url)
                .build();
            InputStream inputStream = null;
            try {
                // execute blocks the calling thread: the worker thread for cacheUrlOnThread, the
                // caller's own thread for cacheUrlOnCurrentThread.
                Response response = client.newCall(request).execute();
                inputStream = response.body().byteStream();
                // Only 2xx statuses are copied; any other status writes nothing and returns false.
                if (outputStream != null && response.isSuccessful()) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        // End of stream (-1) stops the copy.
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    success = true;
                }
            } catch (Exception e) {
                TestLog.log(e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    TestLog.log(e);
                }
            }
        }
        return success;
    }

    /**
     * Returns the installed versionCode, for example 5, or 1 when the package lookup fails, the
     * same version used when versionClear is false.
     */
    private static int getAppVersion() {
        try {
            return BaseApplication.getApplication().getPackageManager().getPackageInfo(BaseApplication.getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TestLog.log(e);
            return 1;
        }
    }

    public static byte[] getCachedBytes(boolean versionClear, String key) {
        InputStream cachedStream = getCachedStream(versionClear, key);
        if (cachedStream == null) {
            return null;
        }
        // Stays null if a read fails partway, so a partial entry is never returned.
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = cachedStream.read(buffer);
                // -1 ends the loop; an empty entry gives a zero-length array, not null.
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            TestLog.log(e);
        } finally {
            try {
                cachedStream.close();
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                TestLog.log(e);
            }
        }
        return bytes;
    }

    public static Bitmap getCachedImage(boolean versionClear, String key) {
        InputStream cachedStream = getCachedStream(versionClear, key);
        if (cachedStream == null) {
            return null;
        }
        // decodeStream gives null when the stored bytes are not a decodable image, so null can
        // mean either a missing entry or undecodable data.
        Bitmap decodeStream = BitmapFactory.decodeStream(cachedStream);
        try {
            cachedStream.close();
        } catch (IOException e) {
            TestLog.log(e);
        }
        return decodeStream;
    }

    /**
     * The returned stream belongs to a DiskLruCache snapshot, and the caller must close it.
     */
    public static InputStream getCachedStream(boolean versionClear, String key) {
        openDiskLruCache(versionClear, TYPE_NAME_FILE);
        if (diskLruCache != null) {
            try {
                // A key with no committed entry gives a null snapshot and so a null result.
                DiskLruCache.Snapshot snapshot = diskLruCache.get(hashKeyForDisk(key));
                if (snapshot != null) {
                    return snapshot.getInputStream(0);
                }
            } catch (IOException e) {
                TestLog.log(e);
            }
        }
        return null;
    }

    public static String getCachedString(boolean versionClear, String key) {
        byte[] cachedBytes = getCachedBytes(versionClear, key);
        if (cachedBytes == null) {
            return null;
        }
        // Decodes with the default charset, matching how the string writers encode.
        return new String(cachedBytes);
    }

    private static File getDiskCacheDir(String dirName) {
        String path;
        File filesDir = BaseApplication.getApplication().getFilesDir();
        // When getFilesDir gives null, the path is built by hand, for example
        // "/data/data/<package>/cache/file".
        if (filesDir != null) {
            path = filesDir.getPath() + File.separator + dirName;
        } else {
            path = "/data/data/" + BaseApplication.getApplication().getApplicationInfo().packageName + "/cache/" + dirName;
        }
        return new File(path);
    }

    public static boolean hasCache(boolean versionClear, String key) {
        boolean hasCache = false;
        openDiskLruCache(versionClear, TYPE_NAME_FILE);
        if (diskLruCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskLruCache.get(hashKeyForDisk(key));
                if (snapshot != null) {
                    hasCache = true;
                }
            } catch (IOException e) {
                TestLog.log(e);
            } finally {
                if (snapshot != null) {
                    // The snapshot holds open streams, so it is closed at once; only the entry's
                    // existence is reported.
                    snapshot.close();
                }
            }
        }
        return hasCache;
    }

    private static String hashKeyForDisk(String key) {
        try {
            // The MD5 digest as 32 lowercase hex characters gives a key made only of characters
            // DiskLruCache accepts in keys.
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(key.getBytes());
            return bytesToHexString(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            // Fallback key is the decimal hashCode, which can start with '-' and can be the same
            // for different keys.
            return String.valueOf(key.hashCode());
        }
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // b & 255 maps the signed byte to 0..255: -1 becomes 255 and gives "ff", while 10
            // gives "a" and is padded to "0a".
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }

    private static void openDiskLruCache(boolean versionClear, String dirName) {
        // Double-checked locking: the unlocked test keeps later calls cheap, and the test inside
        // the lock stops two threads from both opening. Only the versionClear and dirName of the
        // first successful call matter; later calls reuse the open instance whatever they pass.
        if (diskLruCache == null) {
            synchronized (DiskCacheUtil.class) {
                if (diskLruCache == null) {
                    File diskCacheDir = getDiskCacheDir(dirName);
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    try {
                        // with versionClear the app version is used as cache version, so an update drops old entries
                        diskLruCache = DiskLruCache.open(diskCacheDir, versionClear ? getAppVersion() : 1, 1, CACHE_MAX_SIZE);
                    } catch (IOException e) {
                        // On failure the field stays null, so the next call tries to open again.
                        TestLog.log(e);
                    }
                }
            }
        }
    }

    /**
     * Tasks already queued then report to nobody, because the listener is read only when a
     * download finishes.
     */
    public static void releaseUrlCacheListener() {
        urlCacheListener = null;
    }

    public static boolean removeCacheOnCurrentThread(boolean versionClear, String key) {
        boolean removed = false;
        openDiskLruCache(versionClear, TYPE_NAME_FILE);
        if (diskLruCache != null) {
            try {
                // false when the cache is unavailable or an IOException occurs; otherwise the
                // value returned by remove.
                removed = diskLruCache.remove(hashKeyForDisk(key));
                // Flush writes the removal record to the journal; it is skipped if remove throws.
                diskLruCache.flush();
            } catch (IOException e) {
                TestLog.log(e);
            }
        }
        return removed;
    }

    public static void setUrlCacheListener(UrlCacheListener urlCacheListener) {
        DiskCacheUtil.urlCacheListener = urlCacheListener;
    }

    /**
     * An implementation must finish the editor it receives with commit() or abort().
     */
    interface ICacheProcessor {
        void doCache(DiskLruCache.Editor editor);
    }

    /**
     * Callbacks run on the worker thread that did the download, not on the main thread.
     */
    public interface UrlCacheListener {
        void onCacheFailed(String url, String message);

        void onCached(String url);
    }
}
