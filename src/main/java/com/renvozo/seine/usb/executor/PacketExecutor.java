package com.renvozo.seine.usb.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the handling of received USB packets one after another on its own thread.
 */
public class PacketExecutor {

    private final ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "MTSeineUsbPacket");
        }
    });

    public void execute(Runnable runnable) {
        if (!service.isShutdown()) {
            service.execute(runnable);
        }
    }

    public void shutdown() {
        service.shutdownNow();
    }
}
