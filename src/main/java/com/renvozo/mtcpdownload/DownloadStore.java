package com.renvozo.mtcpdownload;

import android.content.Context;
import android.content.Intent;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.mtcpdownload.d.ApkInstaller;
import com.renvozo.mtcpdownload.db.DownloadDatabase;
import com.renvozo.mtcpdownload.db.ThreadInfo;
import com.renvozo.mtcpdownload.util.DownloadUtils;
import com.renvozo.mtcpdownload.util.Logger;
import com.renvozo.mtcpdownload.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download tasks of the process. Each task downloads its URL into "name.tmp" in the request's
 * folder, resuming from the progress kept in the download database (one thread record per task),
 * and renames the file to its name when done.
 * <p>
 * Listener calls, in order: onStart; onPause while connecting; onFinish(total, enough space) once
 * connected; onProgress while reading; then one of onTotalSize(total) when complete, onCancel when
 * paused, onError when cancelled, onInfoLoaded(error) when failed.
 * <p>
 * Thread record status: 104 downloading, 105 complete, 106 paused, 107 failed.
 */
public class DownloadStore {

    public static final int STATUS_DOWNLOADING = 104;
    public static final int STATUS_COMPLETE = 105;
    public static final int STATUS_PAUSED = 106;
    public static final int STATUS_FAILED = 107;

    private static volatile DownloadStore instance;

    private final Context context;
    private final DownloadDatabase database;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Map<String, Task> pausedTasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(new DownloadConfig().getThreadCount());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(Constants.HTTP.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(Constants.HTTP.READ_TIME_OUT, TimeUnit.MILLISECONDS)
            .addInterceptor(new LocalServerInterceptor())
            .build();

    public static DownloadStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadStore.class) {
                if (instance == null) {
                    instance = new DownloadStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DownloadStore(Context context) {
        this.context = context;
        this.database = DownloadDatabase.getInstance(context);
        DownloadUtils.setAppContext(context);
    }

    /**
     * The key a URL's records are kept under.
     */
    public static String buildTag(String url) {
        return String.valueOf(url == null ? 0 : url.hashCode());
    }

    public static boolean isAllCompleted(List<ThreadInfo> records) {
        return allHave(records, STATUS_COMPLETE);
    }

    public static boolean isAllPaused(List<ThreadInfo> records) {
        return allHave(records, STATUS_PAUSED);
    }

    public static boolean hasError(List<ThreadInfo> records) {
        if (records != null) {
            for (ThreadInfo record : records) {
                if (record.getStatus() == STATUS_FAILED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDownloading(List<ThreadInfo> records) {
        if (records != null) {
            for (ThreadInfo record : records) {
                if (record.getStatus() == STATUS_DOWNLOADING) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean allHave(List<ThreadInfo> records, int status) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        for (ThreadInfo record : records) {
            if (record.getStatus() != status) {
                return false;
            }
        }
        return true;
    }

    public DownloadDatabase getRecordDao() {
        return database;
    }

    public boolean isActive(String url) {
        return tasks.containsKey(buildTag(url));
    }

    public boolean isTaskRunning(Context context, String url) {
        return isActive(url);
    }

    public boolean hasActiveTasks() {
        return !tasks.isEmpty();
    }

    public void start(Context context, DownloadRequest request, String url, DownloadStateListener listener) {
        String tag = buildTag(url);
        if (tasks.containsKey(tag)) {
            return;
        }
        pausedTasks.remove(tag);
        Task task = new Task(tag, request, listener);
        tasks.put(tag, task);
        executor.execute(task);
    }

    public void pause(String url) {
        Task task = tasks.get(buildTag(url));
        if (task != null) {
            task.resumeWithAll = false;
            task.stop(STATUS_PAUSED);
        }
    }

    public void cancel(String url) {
        String tag = buildTag(url);
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop(0);
        } else {
            Task paused = pausedTasks.remove(tag);
            if (paused != null) {
                paused.discard();
            }
        }
    }

    public void pauseAll() {
        for (Task task : tasks.values()) {
            task.resumeWithAll = true;
            task.stop(STATUS_PAUSED);
        }
    }

    public void cancelAll() {
        for (Task task : tasks.values()) {
            task.stop(0);
        }
    }

    /**
     * Starts again every task that was paused through pauseAll (for example when the network
     * came back) and is not running.
     */
    public void resumeAll() {
        List<Task> paused = new ArrayList<>();
        for (Task task : pausedTasks.values()) {
            if (task.resumeWithAll) {
                paused.add(task);
            }
        }
        for (Task task : paused) {
            pausedTasks.remove(task.tag, task);
            start(context, task.request, task.request.getUrl(), task.listener);
        }
    }

    public void release() {
        pausedTasks.clear();
    }

    public void installApk(Context context, String fileName, String packageName) {
        File file = new File(StorageUtils.getDownloadDir(context), fileName);
        if (file.exists()) {
            ApkInstaller.install(context, file, packageName);
        }
    }

    public void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private class Task implements Runnable {
        final String tag;
        final DownloadRequest request;
        final DownloadStateListener listener;
        volatile int stopStatus = -1;
        volatile boolean resumeWithAll;
        volatile Call call;

        Task(String tag, DownloadRequest request, DownloadStateListener listener) {
            this.tag = tag;
            this.request = request;
            this.listener = listener;
        }

        void stop(int status) {
            stopStatus = status;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        private ThreadInfo loadRecord() {
            List<ThreadInfo> records = database.getThreadInfos(tag, request.getPackageName(), request.getVersionCode());
            if (records != null && !records.isEmpty()) {
                return records.get(0);
            }
            ThreadInfo record = new ThreadInfo(0, tag, request.getUrl(), 0, 0, 0, STATUS_DOWNLOADING,
                    request.getTitle(), request.getPackageName(), request.getVersionCode());
            database.insertThreadInfo(record);
            return record;
        }

        @Override
        public void run() {
            File dir = request.getDir();
            File target = new File(dir, request.getTitle());
            File temp = new File(dir, request.getTitle() + ".tmp");
            ThreadInfo record = loadRecord();
            listener.onStart();
            listener.onPause();
            long done = temp.exists() ? Math.min(record.getFinished(), temp.length()) : 0;
            long total = -1;
            try {
                Request.Builder builder = new Request.Builder().url(request.getUrl());
                if (done > 0) {
                    builder.header("Range", "bytes=" + done + "-");
                }
                call = client.newCall(builder.build());
                if (stopStatus >= 0) {
                    throw new IOException("stopped");
                }
                Response response = call.execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new DownloadException(DownloadException.CODE_HTTP, "HTTP " + response.code());
                    }
                    if (response.code() != 206) {
                        done = 0;
                    }
                    long length = response.body().contentLength();
                    total = length < 0 ? -1 : done + length;
                    boolean enoughSpace = total < 0 || dir.getUsableSpace() >= total - done;
                    listener.onFinish(total, enoughSpace);
                    if (!enoughSpace) {
                        throw new DownloadException(DownloadException.CODE_NO_SPACE, "Not enough storage space");
                    }
                    record.setStart(0);
                    record.setEnd(total);
                    record.setFinished(done);
                    record.setStatus(STATUS_DOWNLOADING);
                    database.updateThreadInfo(record);
                    done = write(response.body().byteStream(), temp, done, total, record);
                    if (total < 0) {
                        total = done;
                    }
                } finally {
                    response.close();
                }
                if (!temp.renameTo(target)) {
                    throw new DownloadException(DownloadException.CODE_IO, "Can't save " + target.getName());
                }
                record.setEnd(total);
                record.setFinished(total);
                record.setStatus(STATUS_COMPLETE);
                database.updateThreadInfo(record);
                tasks.remove(tag);
                listener.onTotalSize(total);
            } catch (Exception e) {
                tasks.remove(tag);
                if (stopStatus == STATUS_PAUSED) {
                    keepRecord(record, STATUS_PAUSED);
                    pausedTasks.put(tag, this);
                    listener.onCancel();
                } else if (stopStatus == 0) {
                    discard();
                } else {
                    keepRecord(record, STATUS_FAILED);
                    if (Logger.debugEnabled) {
                        Logger.logError("DownloadStore", "download failed: " + e);
                    }
                    listener.onInfoLoaded(e instanceof DownloadException ? (DownloadException) e
                            : new DownloadException(DownloadException.CODE_IO, String.valueOf(e.getMessage()), e));
                }
            }
        }

        /** Drops a cancelled download: its partial file and its record go, and the listener hears an error. */
        private void discard() {
            new File(request.getDir(), request.getTitle() + ".tmp").delete();
            database.deleteByTag(tag);
            listener.onError();
        }

        /** Keeps the record as stopped with status; one stopped before its size was known has nothing to resume and is dropped. */
        private void keepRecord(ThreadInfo record, int status) {
            if (record.getEnd() <= 0) {
                database.deleteByTag(tag);
            } else {
                record.setStatus(status);
                database.updateThreadInfo(record);
            }
        }

        private long write(InputStream in, File temp, long done, long total, ThreadInfo record) throws IOException {
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[16 * 1024];
                int n;
                long lastSaved = done;
                while ((n = in.read(buffer)) > 0) {
                    if (stopStatus >= 0) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    record.setFinished(done);
                    if (done - lastSaved > 256 * 1024) {
                        database.updateThreadInfo(record);
                        lastSaved = done;
                    }
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    listener.onProgress(done, total, percent);
                }
                database.updateThreadInfo(record);
                return done;
            } finally {
                out.close();
            }
        }
    }
}
