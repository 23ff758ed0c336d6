package app.config2;

import app.task.DataFileManager;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends the pending data files again every interval (the meta section's interval).
 */
public class Scheduler {

    /** The data-file types the app writes. */
    public static final String[] TYPES = {"operate", "word"};

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static int intervalMillis;

    private static final Runnable processTask = new Runnable() {
        @Override
        public void run() {
            for (String type : TYPES) {
                DataFileManager.processInBackground(AppInfo.context, type);
            }
            // Reposts itself, so the cycle runs until schedule removes it; the interval is read
            // again on each run.
            handler.postDelayed(this, intervalMillis);
        }
    };

    /**
     * Replaces any earlier schedule; the first run is one interval from now.
     */
    public static synchronized void schedule(int interval) {
        intervalMillis = interval;
        // Removing first leaves a single pending run, so calling schedule twice does not double
        // the uploads.
        handler.removeCallbacks(processTask);
        handler.postDelayed(processTask, interval);
    }
}
