/*
 * Mutable per-upload record of timings, sizes, server details and outcome. Interceptors fill it in
 * as the call moves through the chain, and toString summarises it. Numeric fields start at -1 to
 * mean unset, lists start empty, and result starts at PUFF_INIT. recordResponse derives result
 * from a response's error step and appends a prefixed code for any error; markAborted holds only
 * until the next recordResponse with a non-null response.
 */
package com.renvozo.puff.util;

import com.renvozo.puff.PuffModel;

import java.util.ArrayList;

/**
 * 一次 Puff 上传操作的详细统计记录
 */
public class PuffStatics {
    public String        module;
    public long          uploadTimeMillis;          //上传耗时
    public long          uploadStartTimeMillis;
    public long          uploadEndTimeMillis;
    public int           mode;                      //上传模式，0：小文件模式，1：大文件模式
    public String        fileType;                  //文件类型
    public long          fileSize;                 //文件大小
    public String        fileKey;                   //上传成功后文件的 key
    public long          bytesWritten;             //已上传字节数
    public long          chunkSize;                //分块大小
    public ArrayList<String> domainList;
    public int           httpCode;                  //最终结果返回的 httpCode
    public ArrayList<String> cdnAddressList;
    public long          tokenStartTimeMillis;
    public long          tokenEndTimeMillis;
    public String        errorMessage;             //上传失败详细错误记录
    /**
     * Volatile, so a write from one thread is visible to readers on other threads.
     */
    public volatile long uploadedSize;          //已上传的大小
    public ArrayList<String> clientErrorCodeList;             //上传过程中报的客户端错误列表,错误码有前缀来区分: t(token交互),qn(七牛交互),c(其他的可能错误等)

    /**
     * 操作成功
     */
    public static final int PUFF_SUCCESS = 0;
    /**
     * 获取 token 失败
     */
    public static final int PUFF_TOKEN_FAILED = -1;
    /**
     * 上传失败
     */
    public static final int PUFF_UPLOAD_FAILED = -2;
    /**
     * 用户手动取消任务
     */
    public static final int PUFF_CANCELED_BY_USER = -3;
    /**
     * 初始化值
     */
    public static final int PUFF_INIT = -888;
    /**
     * 未知状态
     */
    public static final int PUFF_UNKNOWN = -999;

    public PuffStatics() {
        this.uploadStartTimeMillis = -1;
        this.uploadTimeMillis = -1;
        this.uploadEndTimeMillis = -1;
        this.mode = -1;
        this.fileSize = -1;
        this.fileKey = "";
        this.bytesWritten = 0;
        this.chunkSize = -1;
        this.domainList = new ArrayList<>();
        this.cdnAddressList = new ArrayList<>();
        this.tokenStartTimeMillis = -1;
        this.tokenEndTimeMillis = -1;
        this.uploadedSize = -1;
        this.clientErrorCodeList = new ArrayList<>();
        result = PUFF_INIT;
    }

    /**
     * Declared after the constructor but set there; its values come from the constants above.
     */
    public int result;     //最终上传状态，0：成功，-1：Token失败，-2：上传失败，-3：用户取消，-888：初始化值，-999：未知值

    private void setResultFromResponse(PuffModel.Response response) {
        // A null response leaves result and httpCode unchanged; httpCode is copied even when the
        // response carries an error.
        if (response != null) {
            this.httpCode = response.statusCode;
            // Success needs both no error and a body, and no error with no body gives
            // PUFF_UNKNOWN. Step "token" maps to PUFF_TOKEN_FAILED and "upload" (from ErrorCodes
            // and UploaderResolver) to PUFF_UPLOAD_FAILED. Any other step, such as PuffCommand's
            // "pullCall", maps to PUFF_UNKNOWN.
            if (response.error == null && response.body != null) {
                this.result = PUFF_SUCCESS;
            } else {
                if (response.error == null) {
                    this.result = PUFF_UNKNOWN;
                } else if ("token".equals(response.error.step)) {
                    this.result = PUFF_TOKEN_FAILED;
                } else if ("upload".equals(response.error.step)) {
                    this.result = PUFF_UPLOAD_FAILED;
                } else {
                    this.result = PUFF_UNKNOWN;
                }
            }
        }
    }

    /**
     * 人为取消
     */
    public void markAborted() {
        // A later recordResponse with a non-null response replaces this value, so the cancel
        // stands only if it is marked after the last response is recorded.
        result = PUFF_CANCELED_BY_USER;
    }

    /**
     * 记录返回信息
     */
    public void recordResponse(PuffModel.Response response) {
        // Result is set before the code is appended, and both read the same error step.
        setResultFromResponse(response);
        addClientErrorCode(response);
    }

    /**
     * Appends one entry per call that carries an error, and duplicates are kept. For example, step
     * "token" with code 401 gives "t:401". Nothing is added when response or error is null.
     */
    public void addClientErrorCode(PuffModel.Response response){
        if(response!=null && response.error!=null){
            StringBuilder sb = new StringBuilder();
            if ("token".equals(response.error.step)) {
                sb.append("t:");
            }else if("upload".equals(response.error.step)){
                // For example, ErrorCodes.cancelledResponse() adds "qn:-2".
                sb.append("qn:");
            }else{
                sb.append("c:");
            }
            sb.append(response.error.code);
            clientErrorCodeList.add(sb.toString());
        }
    }
    @Override
    public String toString() {
        // Lists print through ArrayList.toString and string fields print inside single quotes, so
        // a null fileType shows as 'null'.
        return "PuffStatics{" +
                "uploadTimeMillis=" + uploadTimeMillis +
                ", uploadStartTimeMillis=" + uploadStartTimeMillis +
                ", uploadEndTimeMillis=" + uploadEndTimeMillis +
                ", mode=" + mode +
                ", fileType='" + fileType + '\'' +
                ", fileSize=" + fileSize +
                ", fileKey='" + fileKey + '\'' +
                ", bytesWritten=" + bytesWritten +
                ", chunkSize=" + chunkSize +
                ", domainList=" + domainList +
                ", httpCode=" + httpCode +
                ", cdnAddressList=" + cdnAddressList +
                ", tokenStartTimeMillis=" + tokenStartTimeMillis +
                ", tokenEndTimeMillis=" + tokenEndTimeMillis +
                ", module='" + module + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", clientErrorCodeList=" + clientErrorCodeList +
                ", result=" + result +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
