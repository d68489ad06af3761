/*
 * Static logger that drops messages below a settable priority and prefixes each message with the
 * calling class and method. It formats any arguments, appends a throwable's stack trace, and sends
 * the text under tag "puff" to a pluggable LogPrinter or else to android.util.Log. The debug, warn
 * and error helpers all route through log.
 */
package com.renvozo.puff.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;

/**
 * Puff 日志类
 */
public class PuffLogger {
    private static LogPrinter printer = null;
    /**
     * Starts at INFO, so debug calls print nothing until setLevel lowers the threshold.
     */
    private static volatile int level = Log.INFO;

    public static LogPrinter getPrinter() {
        return printer;
    }

    private static String getSimpleClassName(final StackTraceElement stackTrace) {
        // Strips the package, so com.renvozo.puff.db.TokenStore becomes TokenStore.
        return PuffLogger.class.getSimpleName().length() >= 3 ?
                stackTrace.getClassName().substring(stackTrace.getClassName().lastIndexOf('.') + 1) :
                stackTrace.getClassName();
    }

    public static void setLevel(final int level) {
        PuffLogger.level = level;
    }

    public static void log(final int priority, final String msg, final Object... args) {
        log(priority, null, msg, args);
    }

    public static void log(final int priority, final Throwable throwable, final String msg, final Object... args) {
        if (priority >= level) {
            final StringBuilder builder = new StringBuilder("[" + getCallerTag(1) + "] ");
            if (args != null && args.length > 0) {
                // 含 % 时用 String.format，否则用 MessageFormat
                if (!TextUtils.isEmpty(msg) && msg.contains("%")) {
                    builder.append(String.format(msg, args));
                } else {
                    // MessageFormat expects {0}-style placeholders. With no args, the message is
                    // appended as is, so a literal % is printed unformatted.
                    builder.append(MessageFormat.format(msg, args));
                }
            } else {
                builder.append(msg);
            }
            if (throwable != null) {
                builder.append("\n");
                builder.append(Log.getStackTraceString(throwable));
            }
            if (printer != null) {
                // A printer set through setPrinter replaces logcat output entirely.
                printer.println(priority, "puff", builder.toString());
            } else {
                Log.println(priority, "puff", builder.toString());
            }
        }
    }

    public static void setPrinter(final LogPrinter printer) {
        PuffLogger.printer = printer;
    }

    public static void debug(final Object msg) {
        log(Log.DEBUG, String.valueOf(msg));
    }

    public static void debug(final String msg, final Object... args) {
        log(Log.DEBUG, msg, args);
    }

    private static String getCallerTag(final int skip) {
        // With skip 1, the frame at index 6 of the current thread's stack is read. If the stack is
        // shorter than that, the tag stays empty.
        int stackDepth = skip + 5;
        String tag = "";
        // 寻找合适的 stackDepth
        final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length > stackDepth) {
            final StackTraceElement element = elements[stackDepth];
            tag = getSimpleClassName(element) + "#" + element.getMethodName();
        }
        return tag;
    }

    public static void warn(final Object msg) {
        log(Log.WARN, String.valueOf(msg));
    }

    public static void warn(final String msg, final Object... args) {
        log(Log.WARN, msg, args);
    }

    public static void error(final Object msg) {
        String str;
        // A Throwable is logged as its stack trace. Anything else, including null, goes through
        // String.valueOf, so null prints as "null".
        if (msg != null && msg instanceof Throwable) {
            str = Log.getStackTraceString((Throwable) msg);
        } else {
            str = String.valueOf(msg);
        }
        log(Log.ERROR, str);
    }
}
