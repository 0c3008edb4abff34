/*
 * Shares one cached thread pool for background work and one executor that posts to the main
 * Looper. Both are static, so DEFAULT and any other instance hand out the same two objects.
 */
package ru.velmerex.sort.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Application-wide executors.
 *
 * A cached thread pool for background work and an executor that posts to the main thread.
 */
public final class AppExecutors {
    public static final AppExecutors DEFAULT = new AppExecutors();

    /**
     * A cached pool makes threads on demand and reuses idle ones, with no upper bound on how many
     * run at once.
     */
    public static final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    public static final Executor mainExecutor = new MainThreadExecutor();

    public ExecutorService io() {
        return ioExecutor;
    }

    public Executor main() {
        return mainExecutor;
    }

    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // The task is queued on the main thread and runs later, not inside execute.
            handler.post(command);
        }
    }
}
