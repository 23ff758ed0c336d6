/*
 * Lazily creates two shared executors: a two-thread pool for parallel work such as config fetches,
 * and a single thread that runs file and buffer tasks strictly in submission order.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 任务调度器
 */
public class TaskExecutor {

    private static volatile Executor fixedExecutor; // 双线程池
    private static volatile Executor singleExecutor; // 单线程池

    private static Executor getFixedExecutor () {
        // Double-checked locking on the volatile field creates the pool once, even if several
        // threads call at first use.
        if (fixedExecutor == null) {
            synchronized (TaskExecutor.class) {
                if (fixedExecutor == null) {
                    fixedExecutor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return fixedExecutor;
    }

    private static Executor getSingleExecutor () {
        if (singleExecutor == null) {
            synchronized (TaskExecutor.class) {
                if (singleExecutor == null) singleExecutor = Executors.newSingleThreadExecutor();
            }
        }
        return singleExecutor;
    }

    public static void executeFixed (Runnable command) {
        getFixedExecutor().execute(command);
    }

    public static void executeSingle (Runnable command) {
        getSingleExecutor().execute(command);
    }
}
