/*
 * Handles uncaught exceptions by first reporting the crash and then handing the exception on to
 * the handler that was the default when this one was built. pushCrash packs the process id, a
 * summary and the full stack trace into the query of a crash provider URI. It delivers that URI
 * through a ContentResolver delete call, which runs synchronously on the crashing thread. Failures
 * while reporting are caught and printed, so the previous handler still runs.
 */
package com.renvozo.library.analytics.setup;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Process;

import com.renvozo.library.analytics.core.provider.TaskConstants;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 异常退出拦截处理器
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    // 用于保存当前APP的默认异常处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Must be constructed before being installed as the default handler, or mDefaultHandler would
     * refer to this instance.
     */
    public UncaughtExceptionHandler() {
        /**
         * 获取当前的默认异常处理器
         */
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Keys the report by the current pid as a string, so reports from different processes stay
     * apart.
     */
    public static void pushCrash(TeemoContext context, Throwable e) {
        // 此代码采用的是同步写数据的方案，会阻塞当前线程。

        String key = String.valueOf(Process.myPid());
        // 结构: crash provider uri?key=进程号&summary=消息&detail=栈
        String authority = TaskConstants.getProviderUri(context.getContext(), "crash");
        String crashTrace = null;
        String crashSummary = null;
        if (e != null) {
            ByteArrayOutputStream buffer = null;
            try {
                crashSummary = e.getMessage() != null ? e.getMessage() : e.toString();
                buffer = new ByteArrayOutputStream();
                // The writer flushes automatically and is flushed again, so the buffer holds the
                // whole trace, including causes, before it is read.
                PrintWriter writer = new PrintWriter(buffer, true);
                e.printStackTrace(writer);
                writer.flush();
                crashTrace = new String(buffer.toByteArray());
                writer.close();
            } catch (Exception es) {
                // A failure here leaves crashTrace null, and then only the pid is sent.
                es.printStackTrace();
            } finally {
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        Uri.Builder builder = Uri.parse(authority).buildUpon()
                .appendQueryParameter("key", key);
        // getMessage() may be null; the summary then falls back to toString(). If the trace could
        // not be captured, neither summary nor detail is sent, only the pid key.
        if (crashSummary != null && crashTrace != null) {
            builder.appendQueryParameter("summary", crashSummary)
                    .appendQueryParameter("detail", crashTrace);
        }
        Uri uri = builder.build();
        try {
            ContentResolver resolver = context.getContext().getContentResolver();
            if (resolver != null) {
                // The delete call only carries the URI to the provider; its return value is
                // ignored.
                resolver.delete(uri, null, null);
            } else {
                TeemoLog.e("UncaughtExceptionHandler", "contentResolver is null, abort");
            }
        } catch (Exception esx) {
            esx.printStackTrace();
        }
    }

    /**
     * uncaught异常回调函数
     *
     * @param thread    the thread that threw the exception
     * @param throwable the exception info
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        TeemoContext context = TeemoContext.instance();
        // When no context instance exists nothing is reported, but the default handler is still
        // called.
        if (context != null) {
            pushCrash(context, throwable);
        }
        if (mDefaultHandler != null) {
            // 交给原来的默认异常处理器继续处理
            try {
                // Passing the exception on lets the platform's usual crash handling, such as
                // ending the process, still happen.
                mDefaultHandler.uncaughtException(thread, throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
