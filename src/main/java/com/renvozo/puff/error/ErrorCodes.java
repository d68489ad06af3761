/*
 * Builds error responses for the upload step and turns exceptions into integer codes that callers
 * can then sort into retryable or server-side failures. toErrorCode maps a Throwable to a code.
 * isRetryableCode accepts exactly the codes that toErrorCode gives for network and missing-file
 * failures. Each factory wraps a PuffModel.Error with step "upload", so PuffStatics records any of
 * these responses as an upload failure.
 */
package com.renvozo.puff.error;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 负责 Error 的信息收集
 */
public class ErrorCodes {

    /**
     * 由于操作被取消
     */
    public final static int CANCELED = -2;

    /**
     * 由于文件大小被限制
     */
    public final static int FILE_SIZE_LIMITED          = -20005;

    /**
     * 创建取消状态的Response
     */
    public static PuffModel.Response cancelledResponse() {
        PuffModel.Error e = new PuffModel.Error("upload",
                "cancelled by user", ErrorCodes.CANCELED);
        return new PuffModel.Response(e);
    }

    /**
     * 创建其他异常状态的 Response
     * @param msg 异常信息
     */
    public static PuffModel.Response errorResponse(String msg) {
        // Uses the private ERROR code (-5); INVALID (-3) and REJECTED (-6) below are likewise
        // reachable only through their factory methods.
        PuffModel.Error e = new PuffModel.Error("upload",
                msg, ErrorCodes.ERROR);
        return new PuffModel.Response(e);
    }

    /**
     * 创建未知状态的 Response
     * @param msg 异常信息
     */
    public static PuffModel.Response failedResponse(String msg) {
        PuffModel.Error e = new PuffModel.Error("upload",
                msg, ErrorCodes.FAILED);
        return new PuffModel.Response(e);
    }
    public static PuffModel.Response invalidResponse(String msg) {
        PuffModel.Error e = new PuffModel.Error("upload",
                msg, ErrorCodes.INVALID);
        return new PuffModel.Response(e);
    }
    public static PuffModel.Response rejectedResponse(String msg) {
        PuffModel.Error e = new PuffModel.Error("upload",
                msg, ErrorCodes.REJECTED);
        return new PuffModel.Response(e);
    }
    /**
     * 未知状态
     */
    public final static int FAILED = -4;

    /**
     * 异常状态
     */
    private static final int ERROR    = -5;
    private static final int INVALID  = -3;
    private static final int REJECTED = -6;

    /**
     * 根据 throwable 来生成规定的 errorCode
     * @param throwable 异常
     * @return errorCode
     */
    public static int toErrorCode(Throwable throwable) {
        int errorCode;
        // throwable must be non-null, because its message is read before any type check.
        String throwableMsg = throwable.getMessage();
        if (throwable instanceof CancelledException) {
            errorCode = CANCELED;
        } else if (throwable instanceof UnknownHostException) {
            errorCode = -1003;
        } else if ((throwableMsg != null) && (throwableMsg.indexOf("Broken pipe") == 0)) {
            errorCode = -1005;
        } else if (throwable instanceof SocketTimeoutException) {
            errorCode = -1001;
        } else if (throwable instanceof ConnectException) {
            errorCode = -1004;
        } else if (throwable instanceof FileNotFoundException) {
            errorCode = -1;
        } else if (throwable instanceof FileSizeException) {
            errorCode = ErrorCodes.FILE_SIZE_LIMITED;
        } else {
            // Every unmatched type lands here, and -999 passes neither of the checks below.
            errorCode = -999;
        }
        return errorCode;
    }

    /**
     * 是否值得重试
     * @param errorCode 异常码
     * @return 是否重试
     */
    public static boolean isRetryableCode(int errorCode) {
        // Accepts the five codes toErrorCode gives for missing files, unknown hosts, refused
        // connections, timeouts and broken pipes; CANCELED, FILE_SIZE_LIMITED and -999 return
        // false.
        return (errorCode == -1) || (errorCode == -1003)
                || (errorCode == -1004) || (errorCode == -1001) || (errorCode == -1005);

    }

    public static boolean isServerErrorCode(int errorCode) {
        // True for 500 through 599 except 579, and for 996; for example 503 gives true, while 579
        // and 404 give false.
        return ((499 < errorCode) && (errorCode < 600) && (errorCode != 579)) || (errorCode == 996);
    }
}
