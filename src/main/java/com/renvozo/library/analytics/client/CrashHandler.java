package com.renvozo.library.analytics.client;

import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.model.EventInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores an "app_crash" event for an uncaught exception, then hands the exception to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Deletes every stored event (the local data of the SDK), then runs the callback if any.
     */
    public static void dispatchClear(ContentDispatcher dispatcher, @Nullable Runnable done) {
        int deleted = EventStoreManager.deleteEvents(dispatcher.getContext(), null, null);
        Logger.info(TAG, "Cleared events: " + deleted);
        if (done != null) {
            done.run();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher != null && !dispatcher.isStopped()) {
            try {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace, true));
                EventInfo.Builder builder = new EventInfo.Builder()
                        .setEventId("app_crash")
                        .setTime(System.currentTimeMillis())
                        .setEventType(3)
                        .setEventSource(1)
                        .putParam("detail", trace.toString());
                if (throwable.getMessage() != null) {
                    builder.putParam("summary", throwable.getMessage());
                }
                EventStoreManager.insertEvent(dispatcher.getContext(), builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
