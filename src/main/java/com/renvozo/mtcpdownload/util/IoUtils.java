/*
 * Closes a Closeable under a class-wide lock and ignores null. Any IOException from close still
 * reaches the caller.
 */
package com.renvozo.mtcpdownload.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly( Closeable closeable) throws IOException {
        if (closeable == null)
            return;

        synchronized (IoUtils.class) {
            closeable.close();
        }
    }
}
