/*
 * Wraps an Android HandlerThread at foreground priority. create() only constructs the thread,
 * start() runs it and binds a ThreadHandler to its looper, and quit() clears the queue and stops
 * it, so the calls must come in that order. Messages sent through the handler reach onMessage,
 * which does nothing here.
 */
package com.renvozo.makeupopengl.engine;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class EglThread {
    private final String name;
    private HandlerThread thread = null;
    private ThreadHandler handler;

    public EglThread(String name) {
        this.name = name;
    }

    public void onMessage(Message message) {

    }

    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    /**
     * 创建一个新线程
     */
    public void create() {
        thread = new HandlerThread(name, Process.THREAD_PRIORITY_FOREGROUND);
    }


    public void quit() {
        // A null token removes every pending callback and message, so the quit that follows has
        // nothing queued left to finish.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        handler = null;
        thread = null;
    }

    /**
     * start这里的作用就是给这个新创建的线程的looper分配一个message 源头
     */
    public void start() {
        thread.start();
        handler = new ThreadHandler(thread.getLooper());
    }

    public EglThread.ThreadHandler getHandler() {
        return handler;
    }


    class ThreadHandler extends Handler {
        public ThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    }
}
