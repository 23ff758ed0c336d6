/*
 * Models an analytics event as layout, item, operation type and an extras map, and sends it
 * through the real-time report client. Events can be reported at once or held in a class-wide
 * pending list. That list is touched only by static synchronized methods, so they share the class
 * lock. flushPending detaches the list and reports each event in the order it was enqueued.
 */
package app.event;

import app.analytics.EventHelper;
import app.report.realtime.ReportClient;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaseEvent {
    protected String layout;
    protected String item;
    protected String opertype;
    protected ReportClient.EventExtras extra;

    /**
     * Class-wide queue shared by every caller; it is replaced, not cleared, on each flush.
     */
    private static List<BaseEvent> pendingEvents = new ArrayList<>();

    public BaseEvent(boolean isRealTime, String layout, String item, String opertype,
                        ReportClient.EventExtras extras) {
        this.layout = layout;
        this.item = item;
        this.opertype = opertype;
        this.extra = extras;
        // extras must be non-null when isRealTime is true. The time stamp is the current epoch
        // milliseconds as a string under "time".
        if (isRealTime) {
            this.extra.put("time", String.valueOf(System.currentTimeMillis()));
        }
    }

    public BaseEvent(String layout, String item, String opertype, ReportClient.EventExtras extra) {
        this(true, layout, item, opertype, extra);
    }

    public static synchronized void enqueue(BaseEvent event) {
        pendingEvents.add(event);
    }


    public static synchronized void sendAllRealtime(Context context) {
        Log.e("event", "rsendAll");
        flushPending(context);
    }

    public static synchronized void flushPending(Context context) {
        // Swapping in a fresh list before iterating means an event enqueued while reporting, even
        // from this thread holding the reentrant lock, lands in the new list. It does not cause a
        // ConcurrentModificationException and waits for the next flush.
        List<BaseEvent> events = pendingEvents;
        pendingEvents = new ArrayList<>();
        //send
        for (BaseEvent event : events) {
            event.report(context);
            Log.e("event", "" + event.toString());
        }
    }

    public void report(Context context) {
        // Adds a marker to this event's own extras before tracking, so the extras are changed in
        // place and stay changed after reporting.
        extra.put("realtime_event", "1");
        EventHelper.createClient().trackRealtime(layout, item, opertype, extra);
    }


    @Override
    public String toString() {
        return "layout=" + layout + "  item=" + item + "  opertype=" + opertype + "  extra=" + extra.toString();
    }
}
