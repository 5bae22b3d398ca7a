// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.utils.ThreadUtils): a worker thread, with delayed runs
// that can be cancelled.
package com.yahoo.ads.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "YAS-worker");
        thread.setDaemon(true);
        return thread;
    });

    public interface ScheduledRunnable {
        void cancel();
    }

    public static void runOnWorkerThread(Runnable runnable) {
        worker.execute(runnable);
    }

    public static ScheduledRunnable runOnWorkerThreadDelayed(Runnable runnable, long delayMillis) {
        final ScheduledFuture<?> future = worker.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }
}
