/*
 * Streams a successful HTTP response body into a local file, resuming from an offset kept in a
 * SQLite record keyed by URL. onResponse2 takes the total size from Content-Length or, for ranged
 * requests, from Content-Range, and checks any saved record against it. It then seeks a
 * RandomAccessFile to the saved write offset and copies the body in buffer-sized chunks, updating
 * the record and calling onProgress after each chunk. The fields fileRealLength, httpContentLength
 * and writtenLength are shared with onCancel, so a pause reports the counts reached so far. The
 * record is deleted once its write count equals its file size.
 */
package com.renvozo.grace.http.handler;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.Callback;
import com.renvozo.grace.http.utils.FileUtils;
import com.renvozo.grace.http.utils.HttpLogger;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 大文件下载功能:<br/>
 * 支持断点续传和下载进度回调. <br/>
 * 
 */
public abstract class FileDownloadCallback extends Callback {

    /**
     * 日志标识
     */
    private static final String TAG = FileDownloadCallback.class.getSimpleName();

    /**
     * 文件存储路径
     */
    private String fileSavePath = "";

    /**
     * 写文件缓冲区
     * <p>
     * 建议使用256KB
     */
    private int bufferSize = 256 * 1024;

    /**
     * remoteFile 真实大小
     */
    private long fileRealLength = 0L;

    /**
     * http返回的content-length
     */
    private long httpContentLength = 0L;

    /**
     * 已经写入文件的字节数, 从本次启动开始.
     */
    private long writtenLength = 0L;

    /**
     * @param fileSavePath 目标文件存储的绝对路径
     */
    public FileDownloadCallback(String fileSavePath) {
        this.fileSavePath = fileSavePath;
        HttpLogger.LOGGER.debug(TAG, "fileSavePath: " + fileSavePath);
    }

    /**
     * 根据HTTP头, 获取文件真实大小, 如果请求头带Range(断点续传), 获取Content-Range
     * 
     * @param response OkHttp返回的响应
     * @return 文件真实大小
     */
    private long parseContentLength(Response response) {

        // -1 is returned when the needed header is missing or Content-Range cannot be parsed; the
        // caller rejects a negative size only when a saved record exists.
        long fileRealLength = -1L;

        // 区分是否是断点续传模式
        if (response.request().header("Range") == null) {

            // Without a Range header, Content-Length is the whole file size.
            String fileRealLengthStr = response.header("Content-Length");
            if (fileRealLengthStr != null) {
                fileRealLength = Long.valueOf(fileRealLengthStr);
            }
        } else {

            // With a Range request, the full size is the total after the slash, e.g. "bytes
            // 400-999/1000" gives 1000, while Content-Length would be only the 600 bytes sent.
            String fileRealLengthStr = response.header("Content-Range");
            if (fileRealLengthStr != null && fileRealLengthStr.contains("/")) {
                try {
                    fileRealLength =
                            Long.valueOf(fileRealLengthStr.substring(fileRealLengthStr.indexOf("/") + 1,
                                    fileRealLengthStr.length()));
                } catch (NumberFormatException e) {
                    fileRealLength = -1L;
                }
            }
        }

        return fileRealLength;
    }

    /**
     * 关闭OkHttp返回的Response待消费流<br/>
     * 
     * @param response OkHttp返回的响应
     */
    private void closeResponse(Response response) {
        // Close errors are swallowed so that cleanup in the error and finally paths does not
        // replace the outcome already reported.
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取文件存储绝对路径
     * 
     * @return 文件存储的绝对路径
     */
    public String getFileSavePath() {
        return fileSavePath;
    }

    /**
     * Start <br/>
     * 
     * @param fileRealLength 下载文件真实大小
     * @param httpContentLength Http响应头中的Content-Length, 可能小于fileRealLength
     */
    public abstract void onStart(long fileRealLength, long httpContentLength);

    /**
     * Pause<br/>
     * 用户主动取消下载会触发<br/>
     * 
     * @param fileRealLength 下载文件真实大小
     * @param httpContentLength Http响应头中的Content-Length, 可能小于fileRealLength
     * @param writtenLength 已经写入文件的字节数, 从本次启动开始.
     */
    public void onPause(long fileRealLength, long httpContentLength, long writtenLength) {}

    @Override
    public void onCancel(HttpRequest request) {
        // A cancel from the adapter becomes onPause with the counts so far; writtenLength counts
        // only the bytes written in this run, not the resumed offset.
        onPause(fileRealLength, httpContentLength, writtenLength);
    }

    /**
     * Error<br/>
     * 1. 请求未成功(非2xx状态码) <br/>
     * 2. FileNotFoundException <br/>
     * 3. write exception <br/>
     * 
     * @param code 状态码
     * @param e 异常
     */
    public abstract void onError(HttpRequest request, int code, Exception e);

    @Override
    public final void onFailure2(HttpRequest request, Exception e) {
        // A transport failure has no HTTP status, so -1 is passed as the code.
        onError(getRequest(), -1, e);
    }

    @Override
    public final void onResponse2(HttpResponse response) {

        Response okHttpResponse = response.getResponse();
        // A non-2xx response is closed and reported with its status code; nothing is written to
        // the file and no record is touched.
        if (!okHttpResponse.isSuccessful()) {
            closeResponse(okHttpResponse);
            onError(getRequest(), okHttpResponse.code(), new Exception("statusCode is : "
                    + okHttpResponse.code()));
            return;
        }

        // 1. 获取响应头中RemoteFile文件大小
        fileRealLength = parseContentLength(okHttpResponse);
        // This is the length of this response's body, which on a resumed download is only the
        // remainder, e.g. a 1000-byte file resumed at 400 gives 600.
        httpContentLength = okHttpResponse.body().contentLength();
        HttpLogger.LOGGER.debug(TAG, "[mFileRealLength/mHttpContentLength][" + fileRealLength
                + "/" + httpContentLength + "]");

        // 2. 判断本地数据库有无此文件
        long recordOfFileSize = 0; // 文件大小记录, 初始为0
        long recordOfWrite = 0; // 已下载大小 记录, 初始为0
        PersistenceFileSQLiteHelper persistenceFileSQLiteHelper =
                new PersistenceFileSQLiteHelper(getRequest().getContext());
        if (persistenceFileSQLiteHelper != null) {
            // With no saved record the download starts fresh at offset 0, and the server's size is
            // stored with a write count of 0.
            JSONObject record = persistenceFileSQLiteHelper.query(response.getUrl());

            // record is null, insert or replace to record
            if (record == null) {
                persistenceFileSQLiteHelper.insertOrReplace(response.getUrl(), fileRealLength, 0);
            }
            // record is not null
            else {
                recordOfFileSize = record.optLong("filesize", 0);
                recordOfWrite = record.optLong("write", 0);
                HttpLogger.LOGGER.debug(TAG, "[recordOfFileSize/recordOfWrite][" + recordOfFileSize
                        + "/" + recordOfWrite + "]");

                // The checks run in order and the first failure wins: more bytes recorded than the
                // file size, a saved size that differs from the size the server now reports, then
                // negative sizes.
                String errorMsg = null;
                // 如果已下载大于文件大小, 错误
                if (recordOfWrite > recordOfFileSize) {
                    errorMsg = "recordOfWrite is Large than recordOfFileSize";
                }
                // 检查本地数据库记录的文件大小与Remote文件大小是否相同
                else if (recordOfFileSize != fileRealLength) {
                    errorMsg = "recordOfWrite is not equal httpFileSize";
                }
                // 检查本地文件大小的有效性
                else if (recordOfFileSize < 0) {
                    errorMsg = "recordOfFileSize is invalid";
                }
                // 检查httpFileSize的有效性
                else if (fileRealLength < 0) {
                    errorMsg = "httpFileSize is invalid";
                }
                // 记录无效时删除记录并关闭流, 回调错误
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Deleting the invalid record makes the next attempt start from offset 0; the
                    // helper and response are closed here because this return skips the finally
                    // block below.
                    persistenceFileSQLiteHelper.delete(response.getUrl());
                    persistenceFileSQLiteHelper.close();
                    closeResponse(okHttpResponse);
                    onError(getRequest(), okHttpResponse.code(), new Exception("FileCallBackException["
                            + errorMsg + "][mFileRealLength/mHttpContentLength/recordOfFileSize/recordOfWrite]["
                            + fileRealLength + "/" + httpContentLength + "/" + recordOfFileSize
                            + "/" + recordOfWrite + "]"));
                    return;
                }
            }
        }

        // 3. 写数据, 支持断点续传
        boolean isSuccess = true; // 下载流程是否成功, 初始是true
        RandomAccessFile accessFile = null;
        byte[] bytes = new byte[getBufferSize()];
        int length = 0;
        try {
            // If creation fails, the RandomAccessFile constructor below throws
            // FileNotFoundException, which reaches onError.
            if (!FileUtils.fileExists(getFileSavePath())) {
                FileUtils.createFile(getFileSavePath());
            }
            accessFile = new RandomAccessFile(new File(getFileSavePath()), "rw");
            // A zero offset truncates any existing file so that stale bytes cannot remain;
            // otherwise the first recordOfWrite bytes are kept and writing continues after them,
            // e.g. a seek to 400.
            if (recordOfWrite == 0) {
                accessFile.setLength(0);
            }
            accessFile.seek(recordOfWrite);
            HttpLogger.LOGGER.debug(TAG, "RandomAccessFile Seek to :" + recordOfWrite);

            // onStart
            onStart(fileRealLength, httpContentLength);

            // 如果启动时初次下载, http的content-length与real-content-length相等.
            // 第二次断点继续下载的时候, http的content-length为 (real-content-length - 已经下载的进度), 并且和已下载进度相加后,
            // 与real-content-length相等.
            while ((length = okHttpResponse.body().source().read(bytes)) > 0) {
                accessFile.write(bytes, 0, length);
                writtenLength += length;
                if (persistenceFileSQLiteHelper != null) {
                    // The record stores the absolute byte count on disk so that an interrupted run
                    // resumes there; e.g. resumed at 400 with 200 more bytes, the record holds 600
                    // while onProgress gets 200.
                    persistenceFileSQLiteHelper.update(response.getUrl(), fileRealLength,
                            writtenLength + recordOfWrite);
                }

                // update
                onProgress(fileRealLength, httpContentLength, writtenLength);
            }
        } catch (FileNotFoundException e) {
            // This catch must come before IOException because it is a subclass; it comes from
            // opening the file, not from the network.
            isSuccess = false;
            onError(getRequest(), okHttpResponse.code(), e);
        } catch (IOException e) {
            isSuccess = false;
            // 用户主动停止下载会走到这里
            if (getRequest().isCanceled()) {
                onPause(fileRealLength, httpContentLength, writtenLength);
            } else {
                onError(getRequest(), okHttpResponse.code(), e);
            }
        } finally {
            // Cleanup runs whether the copy finished, failed or was paused.
            closeResponse(okHttpResponse);

            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    // A failed close is reported as an error and also suppresses onFinish.
                    isSuccess = false;
                    onError(getRequest(), okHttpResponse.code(), e);
                }
            }

            // 资源关闭后如果判断文件下载完成, 移除下载记录
            if (persistenceFileSQLiteHelper != null) {
                // The record is removed only when its write count equals its size; the differing
                // defaults -1 and -2 keep a record with missing fields from matching, so a partial
                // download keeps its record for resuming.
                JSONObject obj = persistenceFileSQLiteHelper.query(response.getUrl());
                if (obj != null
                        && obj.optLong("filesize", -1) == obj.optLong("write", -2)) {
                    HttpLogger.LOGGER.debug(TAG, "File Download Finish : " + response.getUrl());
                    persistenceFileSQLiteHelper.delete(response.getUrl());
                }
                persistenceFileSQLiteHelper.close();
            }

            // onFinish is called only when no error or pause occurred, since both paths clear
            // isSuccess.
            if (isSuccess) {
                // onFinish
                onFinish(fileRealLength, httpContentLength, writtenLength);
            }
        }
    }

    /**
     * 返回缓冲区大小
     * 
     * @return 缓冲区大小
     */
    public int getBufferSize() {
        // This is the chunk size read on each pass of the copy loop, so it also sets how often
        // progress is reported and the record is updated.
        return bufferSize;
    }

    /**
     * Progress <br/>
     * 
     * @param fileRealLength 下载文件真实大小
     * @param httpContentLength Http响应头中的Content-Length, 可能小于fileRealLength
     * @param writtenLength 已经写入文件的字节数, 这一次启动开始.
     */
    public abstract void onProgress(long fileRealLength, long httpContentLength, long writtenLength);

    /**
     * Finish<br/>
     * 
     * @param fileRealLength 下载文件真实大小
     * @param httpContentLength Http响应头中的Content-Length, 可能小于fileRealLength
     * @param writtenLength 已经写入文件的字节数, 这一次启动开始.
     */
    public abstract void onFinish(long fileRealLength, long httpContentLength, long writtenLength);
}
