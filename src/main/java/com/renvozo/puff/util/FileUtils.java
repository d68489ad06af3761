/*
 * Static helpers for reading a file's length and unwrapping exception causes.
 */
package com.renvozo.puff.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 获取文件长度
     * 1.文件存在就返回文件字节长度
     * 2.文件不存在，确切的说是路径错误或非文件（文件夹），返回长度为0
     *
     * @param filePath 文件路径，存储路径
     * @return 文件字节长度
     */
    public static long getFileLength(String filePath) {
        long fileLen = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // Directories and missing paths fail isFile, so they report 0, as an empty path does.
            if (file.isFile())
                fileLen = file.length();
        }

        return fileLen;
    }

    /**
     * 获取最底层的 Cause
     *
     * @param throwable 异常
     * @return 根异常
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable rootCause = throwable;
        while (true) {
            // Follows getCause until it returns null; a throwable without a cause is returned as
            // is, which TokenInterceptor.onError relies on.
            Throwable cause = rootCause.getCause();
            if (cause != null) {
                rootCause = cause;
            } else {
                break;
            }
        }
        return rootCause;
    }
}
