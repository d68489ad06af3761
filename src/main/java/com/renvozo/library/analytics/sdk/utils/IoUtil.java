package com.renvozo.library.analytics.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the SDK.
 */
public final class IoUtil {

    private IoUtil() {
    }

    /**
     * Closes each non-null stream; a failing close is ignored.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // nothing left to do with a stream that fails to close
                }
            }
        }
    }

    public static void closeAll(Closeable[] closeables) {
        close(closeables);
    }

    /**
     * Copies the whole input to the output; neither is closed.
     */
    public static long copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        long total = 0;
        int n;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
            total += n;
        }
        os.flush();
        return total;
    }
}
