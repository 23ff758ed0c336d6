package app.worker;

import android.os.Bundle;

/**
 * worker thread task info
 *
 * @see Task
 */

public class TaskInfo {
    /**
     * Instantiated reflectively, so it needs an accessible no-argument constructor.
     */
    Class taskClass;
    Bundle extras = new Bundle();
    private Task.ThreadType threadType;

    /**
     * A null extras argument is stored as null, replacing the empty default bundle.
     */
    public TaskInfo(Class taskClass, Task.ThreadType threadType, Bundle extras) {
        this.taskClass = taskClass;
        this.threadType = threadType;
        this.extras = extras;
    }

    /**
     * A construction failure is thrown on with its cause.
     */
    public <T extends Task> T newTask() {
        Object task = null;
        try {
            task = taskClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return (T) task;
    }

    public Task.ThreadType getThreadType() {
        return threadType;
    }
}
