/*
 * Holds a separate class-wide list of delayed events plus a string-keyed map of them, with no
 * constructor arguments and fresh empty extras. Flushing detaches the list, empties the map and
 * reports each event through the inherited report method.
 */
package app.event;

import app.report.realtime.ReportClient;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DelayedEvent extends BaseEvent {
    private static List<DelayedEvent> delayedEvents = new ArrayList<>();
    /**
     * Cleared in the same flush that detaches the list, so keys never outlive the events they were
     * stored with.
     */
    private static ConcurrentHashMap<String, DelayedEvent> keyedEvents = new ConcurrentHashMap<>();

    protected DelayedEvent() {
        // The constructor stamps the time into the extras, so they must not be null.
        super(null, null, null, new ReportClient.EventExtras());
    }

    /**
     * Being static, this hides rather than overrides BaseEvent.sendAllRealtime; calling it through
     * BaseEvent flushes only that class's pending queue. These methods lock DelayedEvent.class,
     * not BaseEvent.class.
     */
    public static synchronized void sendAllRealtime(Context context) {
        Log.e("event", "msendAll");
        flushDelayed(context);
    }

    public static synchronized void flushDelayed(Context context) {
        List<DelayedEvent> evts = delayedEvents;
        // Fresh list swapped in first, so events added during reporting go to the next flush.
        delayedEvents = new ArrayList<>();
        keyedEvents.clear();
        //send
        for (BaseEvent event : evts) {
            event.report(context);
            Log.e("event", "" + event.toString());
        }
    }
}
