/*
 * Runs SDK work on two background daemon threads and posts work to the main thread. One thread
 * handles delayed and repeating tasks; the other runs tasks one after another in order.
 */
package xh.sdk.base.tool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理
 */
public class ThreadManager {

    /**
     * Daemon threads do not keep the process's JVM alive; both executors name their threads
     * xh-sdk.
     */
    private static final ThreadFactory DAEMON = runnable -> {
        Thread thread = new Thread(runnable, "xh-sdk");
        thread.setDaemon(true);
        return thread;
    };
    /**
     * One thread serves both delayed and periodic tasks, so a long task here delays the others.
     */
    private final ScheduledExecutorService mScheduledExecutor = Executors.newSingleThreadScheduledExecutor(DAEMON);
    /**
     * A single thread runs tasks strictly in submission order.
     */
    private final ExecutorService mOrderExecutor = Executors.newSingleThreadExecutor(DAEMON);

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return InnerHolder.sInstance;
    }

    public void executeTask(Runnable runnable, long delay, TimeUnit unit) {
        mScheduledExecutor.schedule(runnable, delay, unit);
    }

    public void executeOrderTask(Runnable runnable) {
        mOrderExecutor.execute(runnable);
    }

    public ScheduledFuture<?> executeScheduledTask(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        // Fixed rate: with delay 0 and period 5 seconds, runs start at 0, 5 and 10 s. An
        // overrunning run makes the next start late but never overlapping, and the returned future
        // lets the caller cancel.
        return mScheduledExecutor.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    public void runOnUiThread(Runnable runnable) {
        // Posting from any thread queues the runnable on the main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void runOnUiThreadDelayed(Runnable runnable, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }

    private static class InnerHolder {
        private static final ThreadManager sInstance = new ThreadManager();
    }
}
