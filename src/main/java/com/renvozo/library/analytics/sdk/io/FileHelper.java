package com.renvozo.library.analytics.sdk.io;

import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * 文件操作帮助类。
 */
@WorkerThread
public class FileHelper {

    private static final String TAG = "FileHelper";

    private final static int WATCH_DELAY = 3000;

    private static final String DEFAULT_CHARSET = "UTF-8";

    public interface OnFileChangedListener {
        void onFileChanged(FileHelper helper);
    }

    private final File mFile;

    private long mLastModified;

    private OnFileChangedListener mOnFileChangedListener;

    private FileObserver mFileObserver;

    /**
     * Runs on the job scheduler after the watch delay. Comparing against mLastModified skips
     * changes already recorded by this helper's own writes. The new time is stored before
     * dispatch, so each change is reported once.
     */
    private final Runnable mOnFileChangeDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Check file modifier.
            OnFileChangedListener listener = mOnFileChangedListener;
            if (listener != null && mFile.lastModified() != mLastModified) {
                mLastModified = mFile.lastModified();
                // Dispatch
                listener.onFileChanged(FileHelper.this);
            }
        }
    };

    public FileHelper(@NonNull String pathname) {
        this(new File(pathname));
    }

    public FileHelper(@NonNull File parent, @NonNull String child) {
        this(new File(parent, child));
    }

    /**
     * Creates missing parent directories and an empty file. Failures are only logged, so later
     * reads and writes may still throw. mLastModified starts from the file's current time, or 0 if
     * the file still does not exist.
     */
    public FileHelper(@NonNull File file) {
        mFile = file;

        if (!file.exists()) {
            File dirs = file.getParentFile();
            if (!dirs.exists() && !dirs.mkdirs()) {
                TeemoLog.e(TAG, "Failed mkdirs:" + dirs.getAbsolutePath());
            }
            try {
                if (!file.createNewFile()) {
                    TeemoLog.e(TAG, "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                TeemoLog.e(TAG, "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        mLastModified = file.lastModified();
    }

    /**
     * 读取输入流的全部字节并关闭该流。
     *
     * @param is 输入流
     * @return byte[]
     * @throws IOException read error
     */
    private byte[] readAllBytesAndClose(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            IoUtil.copy(is, os);
            return os.toByteArray();
        } finally {
            IoUtil.close(is);
        }
    }

    /**
     * Reads in 4096-char chunks until end of stream. It does not close the reader; the caller
     * does.
     */
    private String readAllChars(Reader r) throws IOException {
        char[] buf = new char[1024 * 4];
        int n;
        StringBuilder sb = new StringBuilder();
        while ((n = r.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    private String readAllCharsAndClose(Reader r) throws IOException {
        try {
            return readAllChars(r);
        } finally {
            IoUtil.close(r);
        }
    }

    /**
     * Closing the writer flushes the appended text to the file. The writer is closed even if
     * append throws.
     */
    private void writeAllCharsAndClose(Writer w, CharSequence s) throws IOException {
        try {
            w.append(s);
        } finally {
            IoUtil.close(w);
        }
    }

    /**
     * 往文件末尾追加 UTF-8 字符串。等同 writeChars(DEFAULT_CHARSET, sequence, true);
     *
     * @param s 追加的内容
     * @throws IOException write error
     */
    public void appendUtf8(CharSequence s) throws IOException {
        writeChars(DEFAULT_CHARSET, s, true);
    }

    /**
     * 参见 File#getAbsolutePath()
     *
     * @return String
     */
    public String getAbsolutePath() {
        return mFile.getAbsolutePath();
    }

    /**
     * 功能说明：获取文件修改时间
     *
     * @return long
     */
    public long getLastModified() {
        return mLastModified;
    }

    /**
     * Returns an auto-flushing UTF-8 writer that appends to the file, or null if the file cannot
     * be opened. The caller owns it and must close it. Writes through it do not update
     * mLastModified, so a registered watcher reports them as changes.
     */
    @Nullable
    public PrintWriter getPrintWriter() {
        try {
            return new PrintWriter(new OutputStreamWriter(new FileOutputStream(mFile, true), "UTF-8"), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 覆盖当前文件
     *
     * @param helper 原始文件
     * @throws IOException
     */
    public void overlay(FileHelper helper) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(helper.mFile);
            os = new FileOutputStream(mFile);
            IoUtil.copy(is, os);
            // Recording the time only after a full copy makes the delayed watcher treat this write
            // as its own and skip it.
            mLastModified = mFile.lastModified();
        } finally {
            IoUtil.close(is, os);
        }
    }

    /**
     * Alternative {@link #readBytes()}, convert byte to charset.
     *
     * @param charsetName charset name
     * @return string
     * @throws IOException read error/file not found error.
     */
    public String readChars(String charsetName) throws IOException {
        return readAllCharsAndClose(new InputStreamReader(new FileInputStream(mFile), charsetName));
    }

    /**
     * 读取字节。
     *
     * @return byte[]
     * @throws IOException read error/file not found error.
     */
    public byte[] readBytes() throws IOException {
        return readAllBytesAndClose(new FileInputStream(mFile));
    }

    /**
     * Alternative {@link #readBytes()}, specific UTF-8 encoding.
     *
     * @return string.
     * @throws IOException read error/file not found error.
     */
    public String readUtf8() throws IOException {
        return readChars(DEFAULT_CHARSET);
    }

    /**
     * 注册文件改变时的回调
     *
     * @param listener 回调接口
     */
    public void registerWatchChange(OnFileChangedListener listener) {
        if (mFileObserver == null) {
            mOnFileChangedListener = listener;

            FileObserver observer = new FileObserver(mFile.getAbsolutePath(), FileObserver.MODIFY) {
                @Override
                public void onEvent(int event, @Nullable String path) {
                    if (mLastModified != mFile.lastModified()) {
                        // Removing before posting restarts the 3000 ms delay on every MODIFY
                        // event, so a burst of writes produces one callback.
                        JobEngine.scheduler().remove(mOnFileChangeDelayRunnable);
                        JobEngine.scheduler().post(mOnFileChangeDelayRunnable, WATCH_DELAY);
                    }
                }
            };
            observer.startWatching();
            mFileObserver = observer;
        }
    }

    /**
     * 写入字节，覆盖原有内容。
     *
     * @param bytes 写入的字节
     * @throws IOException failed write/value is null/File not found
     */
    public void writeBytes(byte[] bytes) throws IOException {
        // Opening without append truncates the file before writing.
        OutputStream os = new FileOutputStream(mFile);
        try {
            os.write(bytes);
        } finally {
            IoUtil.close(os);
            // The time is recorded in finally, so even a partial or failed write counts as this
            // helper's own change and is not reported to the listener.
            mLastModified = mFile.lastModified();
        }
    }

    /**
     * Alternative {@link #writeBytes(byte[])}.
     *
     * @param charsetName charset
     * @param s           value .
     * @param isAppend    if true, write the bytes to the end of the file rather than the beginning.
     * @throws IOException write error/file not found error.
     */
    public void writeChars(String charsetName, CharSequence s, boolean isAppend) throws IOException {
        try {
            writeAllCharsAndClose(new OutputStreamWriter(new FileOutputStream(mFile, isAppend), charsetName), s);
        } finally {
            // The time is recorded even if the write fails, for the same reason as in writeBytes.
            mLastModified = mFile.lastModified();
        }
    }

    /**
     * Alternative {@link #writeBytes(byte[])}.
     * Also see {@link #writeChars(String, CharSequence, boolean)}, using UTF-8, cover file.
     *
     * @param s value.
     * @throws IOException write error/file not found error.
     */
    public void writeUtf8(CharSequence s) throws IOException {
        writeChars(DEFAULT_CHARSET, s, false);
    }
}
