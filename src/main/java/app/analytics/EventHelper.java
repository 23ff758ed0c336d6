/*
 * Builds and holds the analytics tracker and fills common event parameters. initTracker stores the
 * Application and the TaskInfo in static fields and submits the task to TaskScheduler, and
 * getTracker and createClient read those same fields. They depend on initTracker having run first.
 * The buildParams overloads add the package name and a fixed themeVersion string to an EventExtras
 * object.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import app.analytics2.AnalyticsAgent;
import app.report.realtime.ReportClient;
import app.report.realtime.ReportClient.EventExtras;
import app.worker.Task;
import app.worker.TaskInfo;
import app.worker.TaskScheduler;

public class EventHelper {
    private static TaskInfo taskInfo;
    private static Application application;

    /**
     * Stores the application and task info statically, calling it again replaces both, and asks
     * TaskScheduler to create the tracker.
     */
    public static TaskInfo initTracker(Application app, String channel, String appId, String pkg) {
        application = app;
        taskInfo = AnalyticsAgent.initialize(Task.ThreadType.WORK_THREAD, appId, channel, pkg,
                false, false, null, new InitCallback());
        TaskScheduler.getInstance(app).requestTask(taskInfo);
        return taskInfo;
    }

    public static AnalyticsAgent getTracker() {
        // Before initTracker has run, both static fields are still null and are passed on as null.
        return TaskScheduler.getTask(application, taskInfo);
    }

    public static ReportClient createClient() {
        // Each call builds a new ReportClient around the current tracker, and its listener ignores
        // every event.
        return ReportClient.init(application, getTracker(), new NoOpCallback());
    }

    static EventExtras buildParams(Context context) {
        EventExtras extras = new EventExtras();
        // If getPackageName or put throws, the trace is printed and the extras are still returned
        // with whatever keys were added before the failure.
        try {
            extras.put("pkgName", context.getPackageName());
            extras.put("themeVersion", "20180126");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return extras;
    }

    public static EventExtras buildParams(Context context, EventExtras extras) {
        // A non-null extras object is filled in place and returned, so the caller's own object
        // gains these keys.
        if(extras == null) {
            extras = new EventExtras();
        }
        try {
            extras.put("pkgName", context.getPackageName());
            extras.put("themeVersion", "20180126");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return extras;
    }

}
