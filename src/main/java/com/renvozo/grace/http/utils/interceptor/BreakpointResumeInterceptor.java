/*
 * Lets a download resume where it stopped by adding a Range header to requests registered
 * beforehand through putTaskRange. Each registration pairs an HttpRequest with a local file path.
 * intercept matches the outgoing request by URL, and when that request carries an RFBP marker and
 * no Range header, tryModifyRangeHeader checks the stored download record and the file length
 * before building "bytes=N-". Every matched registration is removed whatever the outcome, so one
 * registration serves one request. The map is only touched through the synchronized helpers.
 */
package com.renvozo.grace.http.utils.interceptor;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.utils.FileUtils;
import com.renvozo.grace.http.utils.HttpLogger;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 断点续下，header头中需要添加【Range=bytes=100-】
 */
public class BreakpointResumeInterceptor implements Interceptor {

    private static final String TAG = BreakpointResumeInterceptor.class.getSimpleName();

    /**
     * Keyed by HttpRequest in insertion order. The value is the path of the partly written file,
     * which tryModifyRangeHeader hands to FileUtils.
     */
    private LinkedHashMap<HttpRequest, String> pendingRanges = new LinkedHashMap<>();

    /**
     * Linear scan comparing the full URL string. When several entries share a URL, the earliest
     * inserted one is returned.
     */
    private synchronized HttpRequest findTaskByRequest(Request request) {
        for (Map.Entry<HttpRequest, String> entry : pendingRanges.entrySet()) {
            HttpRequest httpRequest = entry.getKey();
            if (request.url().toString().equals(httpRequest.getUrl())) {
                return httpRequest;
            }
        }
        return null;
    }

    private synchronized void removeTask(HttpRequest httpRequest) {
        pendingRanges.remove(httpRequest);
    }

    private synchronized String getRange(HttpRequest httpRequest) {
        return pendingRanges.get(httpRequest);
    }

    /**
     * Returns a Range value only when the stored record for the URL has a positive filesize above
     * write and the file on disk is exactly write bytes long. Otherwise it returns an empty
     * string, after deleting the stale record and file when a path was given.
     */
    private String tryModifyRangeHeader(HttpRequest httpRequest, String rangeHeader) {
        String recordRangeHeader = "";

        if (httpRequest != null && !TextUtils.isEmpty(httpRequest.getUrl())
                && !TextUtils.isEmpty(rangeHeader)) {
            PersistenceFileSQLiteHelper helper = new PersistenceFileSQLiteHelper(httpRequest.getContext());
            if (helper != null) {
                JSONObject jObject = helper.query(httpRequest.getUrl());
                if (jObject != null && jObject.has("filesize") && jObject.has("write")) {
                    long fileSize = jObject.optLong("filesize", 0);
                    long write = jObject.optLong("write", 0);
                    HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "tryModifyRequestRangeHeader query in record [FileSize/Write][" + fileSize + "/" + write + "]");
                    // Example: a record with filesize 1000 and write 400, plus a 400-byte file,
                    // gives "bytes=400-". A 350-byte file instead deletes the record and the file,
                    // so the download restarts from zero.
                    if (fileSize > write && fileSize > 0 && FileUtils.getFileLength(rangeHeader) == write) {
                        recordRangeHeader = "bytes=" + String.valueOf(write) + "-";
                        HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "tryModifyRequestRangeHeader url : " + httpRequest.getUrl() + " the header is : " + recordRangeHeader);
                    } else {
                        // 删除原来的下载记录数据，不需要断点续下了，重新下载
                        helper.delete(httpRequest.getUrl());
                        FileUtils.deleteFile(rangeHeader);
                        HttpLogger.LOGGER.warn(TAG, HttpLogger.getLogPrefix() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + httpRequest.getUrl());
                    }
                } else {
                    // 直接删除文件，重新下载
                    FileUtils.deleteFile(rangeHeader);
                    HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
                }
            } else {
                // 直接删除文件，重新下载
                FileUtils.deleteFile(rangeHeader);
                HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            }
        } else {
            // With a null request, an empty URL or an empty path, nothing is deleted, and the
            // empty result leaves the request unchanged.
            HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
        }

        return recordRangeHeader;
    }

    public synchronized void putTaskRange(HttpRequest httpRequest, String value) {
        pendingRanges.put(httpRequest, value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Response response;

        HttpRequest httpRequest = findTaskByRequest(oldRequest);

        if (httpRequest == null) {
            HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "Chain no task in map: " + oldRequest.url());
            response = chain.proceed(oldRequest);
        } else {
            // Requests without the RFBP marker are sent untouched, but their registration is still
            // dropped.
            if (TextUtils.isEmpty(oldRequest.header("RFBP"))) {
                HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "Chain arrive a NO-RFBP request : " + oldRequest.url());
                removeTask(httpRequest);
                response = chain.proceed(oldRequest);
            } else {
                // A Range set by the caller wins, and the stored one is discarded.
                if (!TextUtils.isEmpty(oldRequest.header("Range"))) {
                    HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "Chain arrive a RFBP request but Range has value :" + oldRequest.url()
                            + "  Range:" + oldRequest.header("Range"));
                    removeTask(httpRequest);
                    response = chain.proceed(oldRequest);
                } else {
                    String rangeHeader = getRange(httpRequest);
                    rangeHeader = tryModifyRangeHeader(httpRequest, rangeHeader);
                    if (TextUtils.isEmpty(rangeHeader)) {
                        HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "Chain arrive a RFBP request but Range modify nothing :" + oldRequest.url());
                        removeTask(httpRequest);
                        response = chain.proceed(oldRequest);
                    } else {
                        // RFBP is stripped so the marker only steers this interceptor and is not
                        // passed down the chain; header() replaces any existing Range value.
                        final Request newRequest = oldRequest.newBuilder().removeHeader("RFBP").header("Range", rangeHeader).build();
                        removeTask(httpRequest);
                        HttpLogger.LOGGER.info(TAG, HttpLogger.getLogPrefix() + "Chain a RFBP request success : " + oldRequest.url());
                        response = chain.proceed(newRequest);
                    }
                }
            }
        }
        return response;
    }
}
