package app.worker;

import android.content.Context;
import android.os.Bundle;

/**
 * Describes a unit of work that is prepared with a context and extras, then executed.
 */
public interface Task {


    void prepare(Context appContext, Bundle extras);

    void execute();

    enum ThreadType {
        MAIN_THREAD,
        WORK_THREAD
    }
}
