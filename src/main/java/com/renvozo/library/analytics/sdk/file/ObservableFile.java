/*
 * Wraps a file that is created, empty, on construction if absent, offering whole-file reads and
 * writes in a given charset plus an append writer. lastModifiedTime records the file's time after
 * this class's own writes and copies. watch() listens for MODIFY events; when the file's time
 * differs from the recorded one, refreshTask is posted 3 seconds later, replacing any pending
 * post. refreshTask then records the new time and calls the listener once.
 */
package com.renvozo.library.analytics.sdk.file;

import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.sdk.utils.IoUtil;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.job.JobEngine;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * 可观察的文件.
 */
@WorkerThread
public class ObservableFile {
    private final File file;
    private FileObserver observer;
    private long lastModifiedTime;
    private ChangeListener listener;

    /**
     * Missing parent directories and the file itself are created. Failures are only logged, so the
     * object is still built, and File.lastModified then returns 0.
     */
    public ObservableFile(@NonNull File file) {
        this.file = file;
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                Logger.warn("FileHelper", "Failed mkdirs:" + parent.getAbsolutePath());
            }
            try {
                if (!file.createNewFile()) {
                    Logger.warn("FileHelper", "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.warn("FileHelper", "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        lastModifiedTime = file.lastModified();
    }

    public ObservableFile(@NonNull File root, @NonNull String fileName) {
        this(new File(root, fileName));
    }

    private String readAll(Reader reader) throws IOException {
        // Reads 4096-character chunks until read returns -1.
        final char[] buffer = new char[4096];

        StringBuilder s = new StringBuilder();

        int len;
        while ((len = reader.read(buffer)) != -1) {
            s.append(buffer, 0, len);
        }
        return s.toString();
    }

    /**
     * The writer is closed even when append throws.
     */
    private void writeAndClose(Writer writer, CharSequence content) throws IOException {
        try {
            writer.append(content);
        } finally {
            IoUtil.close(writer);
        }
    }

    private String readAndClose(Reader reader) throws IOException {
        try {
            return readAll(reader);
        } finally {
            IoUtil.close(reader);
        }
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /**
     * 使用指定的 Charset 读取整个文件.
     */
    public String readText(String charsetName) throws IOException {
        // Throws FileNotFoundException if the file cannot be opened, and
        // UnsupportedEncodingException for an unknown charset name.
        return readAndClose(new InputStreamReader(new FileInputStream(file), charsetName));
    }

    /**
     * Only the first call installs an observer; later calls are ignored, including their listener.
     */
    public void watch(ChangeListener listener) {
        if (observer == null) {
            this.listener = listener;
            observer = new FileObserver(file.getAbsolutePath(), FileObserver.MODIFY) {
                @Override
                public void onEvent(int event, @Nullable String path) {
                    // An event whose file time still equals the recorded time, as after this
                    // class's own write, is ignored.
                    if (lastModifiedTime != file.lastModified()) {
                        //3秒内的多次回调合并为一次
                        JobEngine.scheduler().remove(refreshTask);
                        JobEngine.scheduler().post(refreshTask, 3000);
                    }
                }
            };
            // FileObserver delivers onEvent on its own thread, not on the caller's.
            observer.startWatching();
        }
    }

    /**
     * copy 一个文件
     *
     * @param source 源文件
     * @throws IOException
     */
    public void copyFrom(ObservableFile source) throws IOException {
        // Replaces this file's contents with the source's bytes, then records the new time. If the
        // copy throws, the time is left unchanged.
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(source.file);
            os = new FileOutputStream(file);
            IoUtil.copy(is, os);
            lastModifiedTime = file.lastModified();
        } finally {
            IoUtil.closeAll(new Closeable[]{is, os});
        }
    }

    /**
     * 使用 UTF-8 写文件.
     */
    public void write(CharSequence str) throws IOException {
        // append is false, so the file's old contents are replaced.
        writeWithCharset("UTF-8", str, false);
    }

    /**
     * 使用指定的 Charset 写文件.
     */
    public void writeWithCharset(String charset, CharSequence str, boolean append) throws IOException {
        try {
            // The time is recorded even when writing fails, so a partial write is also treated as
            // already seen.
            writeAndClose(new OutputStreamWriter(new FileOutputStream(file, append), charset), str);
        } finally {
            lastModifiedTime = file.lastModified();
        }
    }

    /**
     * 读所有字符到字符串.charset 为 UTF-8
     */
    public String readUtf8() throws IOException {
        return readText("UTF-8");
    }

    @Nullable
    public PrintWriter openAppendWriter() {
        // Autoflush is on, so each println reaches the file, and the caller must close the writer.
        // Returns null if the file cannot be opened. Appends made through it do not update
        // lastModifiedTime, so they can reach the listener.
        try {
            FileOutputStream outputStream = new FileOutputStream(file, true);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
            return new PrintWriter(writer, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called from refreshTask on whatever thread JobEngine's scheduler runs it, with the file that
     * changed.
     */
    public interface ChangeListener {
        void onFileChanged(ObservableFile file);

    }

    /**
     * Rechecks the file time when it runs and records it before calling the listener, so one
     * change is reported at most once.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            ChangeListener l = listener;
            if (l != null && file.lastModified() != lastModifiedTime) {
                lastModifiedTime = file.lastModified();
                l.onFileChanged(ObservableFile.this);
            }
        }
    };
}
