package app.worker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates and caches tasks; each new task is executed on the main or the work thread
 * ten seconds after it was created.
 *
 * @see TaskInfo
 * @see Task
 */

public class TaskScheduler {

    private static volatile TaskScheduler instance = null;

    /**
     * Keyed by TaskInfo identity, since TaskInfo does not override equals or hashCode; equal
     * settings in two instances give two tasks.
     */
    private Map<TaskInfo, Task> tasks = new ConcurrentHashMap<>();
    private Map<TaskInfo, Integer> taskIds = new ConcurrentHashMap<>();

    private Context context;
    private TaskHandler workHandler;
    private TaskHandler mainHandler;

    private int nextId = 0;

    /**
     * Holds the application context rather than the caller's, so a short-lived Activity is not
     * retained by the singleton.
     */
    private TaskScheduler(Context appContext) {
        this.context = appContext.getApplicationContext();

        // One shared background looper serves every WORK_THREAD task, so those tasks run one after
        // another.
        HandlerThread workerThread = new HandlerThread("work_thread");
        workerThread.start();
        workHandler = new TaskHandler(workerThread.getLooper());
        mainHandler = new TaskHandler(Looper.getMainLooper());
    }

    private Task createTask(TaskInfo ti) {
        Task task = ti.newTask();
        task.prepare(context, ti.extras);
        return task;
    }

    /**
     * Synchronized so two callers missing the cache at once cannot both create and schedule the
     * same task.
     */
    private synchronized Task cacheTask(TaskInfo ti) {
        Task task = tasks.get(ti);
        if (task == null) {
            task = createTask(ti);
            tasks.put(ti, task);

            // Code 3000 tells TaskHandler to execute the task; it fires ten seconds after
            // creation.
            Message message = new Message();
            message.what = 3000;
            message.obj = task;
            if (ti.getThreadType() == Task.ThreadType.MAIN_THREAD) {
                mainHandler.sendMessageDelayed(message, 10 * 1000);
            } else {
                workHandler.sendMessageDelayed(message, 10 * 1000);
            }

            return task;
        } else {
            return tasks.get(ti);
        }
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static TaskScheduler getInstance(Context appCtx) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler(appCtx);
                }
            }
        }
        return instance;
    }

    public static <T extends Task> T getTask(Context appCtx, TaskInfo ti) {
        return getInstance(appCtx).obtainTask(ti);
    }

    /**
     * A cache miss first drops any queued code-2000 message for this info, then creates the task
     * on the calling thread.
     */
    private <T extends Task> T obtainTask(TaskInfo ti) {
        Task task = tasks.get(ti);
        if (task != null) {
            return (T) task;
        } else {
            if (ti.getThreadType() == Task.ThreadType.MAIN_THREAD) {
                mainHandler.removeMessages(codeFor(ti, 2000));
            } else {
                workHandler.removeMessages(codeFor(ti, 2000));
            }
            return (T) cacheTask(ti);
        }
    }

    /**
     * Sends a cache request for the task to its thread, so it is created there and executed ten
     * seconds later, unless obtainTask creates it first.
     */
    public void requestTask(TaskInfo ti) {
        Handler handler = ti.getThreadType() == Task.ThreadType.MAIN_THREAD ? mainHandler : workHandler;
        handler.sendMessage(handler.obtainMessage(codeFor(ti, 2000), ti));
    }

    // Message code of a task: its own sequential id plus the base
    private int codeFor(TaskInfo ti, int base) {
        if (!taskIds.containsKey(ti)) {
            synchronized (taskIds) {
                if (!taskIds.containsKey(ti)) {
                    // nextId is only read and advanced inside the taskIds lock.
                    taskIds.put(ti, nextId++);
                }
            }
        }
        return taskIds.get(ti) + base;
    }

    /**
     * handler of the main or the work thread
     */
    private class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 2000 to 2999 are cache requests carrying a TaskInfo, and 3000 carries a ready
            // Task; the two obj types differ.
            if (msg.what >= 2000 && msg.what <= 2999) {
                cacheTask((TaskInfo) msg.obj);
            } else if (msg.what == 3000) {
                ((Task) msg.obj).execute();
            }
        }
    }
}
