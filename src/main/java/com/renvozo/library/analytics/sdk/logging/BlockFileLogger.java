/*
 * Writes log lines to a file in batches: print formats each line at or above LEVEL, adds it to a
 * shared buffer and, once the buffer holds 20 lines, takes them all out and queues a job on the
 * JobEngine scheduler to write them. An idle listener that the constructor registers with
 * JobEngine flushes whatever is left, so a batch smaller than 20 still reaches the file. Both
 * paths take and clear the buffer under its lock and write outside it.
 */
package com.renvozo.library.analytics.sdk.logging;

import android.os.MessageQueue;
import android.text.format.DateFormat;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.io.FileHelper;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.IoUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class BlockFileLogger implements Logger {

    private static final int MAX_CACHE_SIZE = 20;

    private static final String LOG_FORMATTER = "%s [%s][%s] %s";


    /**
     * Lines below this level are dropped; it starts at LEVEL_ERROR and TeemoLog.setLevel
     * overwrites it.
     */
    static int LEVEL = TeemoLog.LEVEL_ERROR;

    BlockFileLogger() {
        JobEngine.addOnEngineIdleListener(
                new OnJobIdleChecker()
        );
    }

    private static final class Holder {

        static final List<String> CACHE = new ArrayList<>(MAX_CACHE_SIZE);

        private static Calendar CALENDAR_INSTANCE = Calendar.getInstance();

        /**
         * Synchronized because every caller shares one Calendar whose time is set just before
         * formatting.
         */
        static synchronized String getNowTimeString() {
            CALENDAR_INSTANCE.setTimeInMillis(System.currentTimeMillis());
            return DateFormat.format("yyMMdd HH:mm:ss", CALENDAR_INSTANCE).toString();
        }
    }

    @Override
    public int getLevel() {
        return LEVEL;
    }

    @Override
    public void print(int level, String tag, String msg) {
        if (level < LEVEL) {
            return;
        }
        // For example an error with tag Net and message down becomes the timestamp followed by
        // [6][Net] down, since the level is printed as its number.
        String formatter = String.format(LOG_FORMATTER, Holder.getNowTimeString(), level, tag, msg);

        String[] logs;
        List<String> cacheList = Holder.CACHE;
        synchronized (cacheList) {
            cacheList.add(formatter);
            // The 20th line triggers the flush and the list is cleared under the same lock, so the
            // buffer never holds more than 20 lines.
            if (cacheList.size() >= MAX_CACHE_SIZE) {
                logs = extractTags(cacheList);
            } else {
                logs = null;
            }
        }
        if (logs != null) {
            JobEngine.scheduler().post(new AsyncSaveFileRunnable(logs));
        }
    }

    /**
     * Callers must hold the buffer's lock; the copy is taken before clearing so no buffered line
     * is lost.
     */
    private String[] extractTags(List<String> cacheList) {
        String[] logs = cacheList.toArray(new String[cacheList.size()]);
        cacheList.clear();
        return logs;
    }


    /**
     * When no FileHelper or writer is available the batch is dropped; the writer is closed after
     * every batch, so each write asks for a new one.
     */
    private void saveToFile(String[] logs) {
        FileHelper fileHelper = TeemoContext.instance().getLogFilePath();
        if (fileHelper == null) {
            return;
        }
        PrintWriter printWriter = fileHelper.getPrintWriter();
        if (printWriter == null) {
            return;
        }
        try {
            for (String info : logs) {
                printWriter.print(info);
                printWriter.println();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(printWriter);
        }
    }

    private class AsyncSaveFileRunnable implements Runnable {

        final String[] logs;

        AsyncSaveFileRunnable(String[] logs) {
            this.logs = logs;
        }

        @Override
        public void run() {
            saveToFile(logs);
        }
    }

    private class OnJobIdleChecker implements MessageQueue.IdleHandler {

        @Override
        public boolean queueIdle() {
            String[] logs = null;
            List<String> cacheList = Holder.CACHE;
            synchronized (cacheList) {
                if (cacheList.size() > 0) {
                    logs = extractTags(cacheList);
                }
            }
            if (logs != null) {
                saveToFile(logs);
            }
            // Under the MessageQueue.IdleHandler contract, returning true keeps this handler
            // registered for later idle periods.
            return true;
        }
    }


}
