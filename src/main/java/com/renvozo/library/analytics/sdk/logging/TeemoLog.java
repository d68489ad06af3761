/*
 * Front end for the SDK's logging: the static d, i, w and e methods check a cached minimum level
 * and then hand the line to Holder, which passes it to every logger in its chain, a ConsoleLogger
 * and a BlockFileLogger to begin with. Each logger applies its own threshold, so one line can
 * reach the console but not the file. The cached LEVEL has to be recomputed whenever a threshold
 * changes or a logger is added, as setLevel and addLogger do.
 */
package com.renvozo.library.analytics.sdk.logging;

import com.renvozo.library.analytics.sdk.utils.SingleChain;

public final class TeemoLog {

    public static final int LEVEL_DEBUG = 0x03;
    public static final int LEVEL_INFO = 0x04;
    public static final int LEVEL_WARNING = 0x05;
    public static final int LEVEL_ERROR = 0x06;
    public static final int LEVEL_OFF = 0x07;
    private static final String LOG_FORMAT = "[BlueHoleAnalytics][%s]:%s";
    /**
     * Cached minimum of all loggers' thresholds; checking it first skips String.format when no
     * logger would print the line.
     */
    private static int LEVEL = LEVEL_ERROR;


    static class Holder implements Logger {

        /**
         * Building the instance creates the BlockFileLogger, which registers its idle flush with
         * JobEngine.
         */
        static volatile Holder INSTANCE = new Holder();

        private SingleChain<Logger> mChain;

        private Holder() {
            Logger console = new ConsoleLogger();
            Logger block = new BlockFileLogger();
            mChain = SingleChain.with(console).append(block);
        }

        @Override
        public int getLevel() {
            SingleChain<Logger> chain = mChain;
            // Starting from LEVEL_OFF keeps the result at or below it; console at LEVEL_OFF and
            // file at LEVEL_ERROR give LEVEL_ERROR.
            int level = LEVEL_OFF;
            while (null != chain) {
                level = Math.min(level, chain.mNode.getLevel());
                chain = chain.next();
            }
            return level;
        }

        @Override
        public void print(int level, String tag, String msg) {
            SingleChain<Logger> chain = mChain;
            while (null != chain) {
                chain.mNode.print(level, tag, msg);
                chain = chain.next();
            }
        }

    }


    @SuppressWarnings("unused")
    public static void addLogger(Logger logger) {
        Holder.INSTANCE.mChain.append(logger);
        LEVEL = Holder.INSTANCE.getLevel();
    }

    @SuppressWarnings("unused")
    public static void d(String tag, String msg) {
        if (LEVEL_DEBUG >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_DEBUG, tag, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void d(String tag, String msg, Object... args) {
        if (LEVEL_DEBUG >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_DEBUG, tag, String.format(msg, args));
        }
    }

    @SuppressWarnings("unused")
    public static void e(String tag, String msg) {
        if (LEVEL_ERROR >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_ERROR, tag, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void e(String tag, String msg, Object... args) {
        if (LEVEL_ERROR >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_ERROR, tag, String.format(msg, args));
        }
    }

    @SuppressWarnings("unused")
    public static void i(String tag, String msg) {
        if (LEVEL_INFO >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_INFO, tag, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void i(String tag, String msg, Object... args) {
        if (LEVEL_INFO >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_INFO, tag, String.format(msg, args));
        }
    }

    /**
     * 设置日志级别
     *
     * @param consoleLevel 控制台
     * @param fileLevel    写到文件中
     */
    public static void setLevel(int consoleLevel, int fileLevel) {
        // Values outside LEVEL_DEBUG to LEVEL_OFF turn that logger off; for example setLevel(4, 9)
        // sets the console to LEVEL_INFO, the file to LEVEL_OFF and LEVEL to 4, so debug calls
        // stop before any formatting.
        ConsoleLogger.LEVEL = consoleLevel > LEVEL_OFF || consoleLevel < LEVEL_DEBUG ? LEVEL_OFF : consoleLevel;
        BlockFileLogger.LEVEL = fileLevel > LEVEL_OFF || fileLevel < LEVEL_DEBUG ? LEVEL_OFF : fileLevel;
        LEVEL = Holder.INSTANCE.getLevel();
    }

    @SuppressWarnings("unused")
    public static void w(String tag, String msg) {
        if (LEVEL_WARNING >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_WARNING, tag, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void w(String tag, String msg, Object... args) {
        if (LEVEL_WARNING >= LEVEL) {
            Holder.INSTANCE.print(LEVEL_WARNING, tag, String.format(msg, args));
        }
    }
}
