/*
 * Static entry points for reporting user actions. Each method silently drops the call when the
 * context is null, and otherwise fills common parameters through EventHelper.buildParams. The
 * plain log methods wrap the data in a BaseEvent and enqueue it. The IfAgreed variants read the
 * "isAgree" flag from the default SharedPreferences. When the flag is true they send the event at
 * once through a new ReportClient; otherwise they fall back to the matching queued method.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import app.report.realtime.ReportClient;
import app.event.BaseEvent;

/**
 * 事件上报工具类
 */

public class EventTracker {


    /**
     * Must run before any realtime logging, because EventHelper.createClient reads the application
     * and task info stored here. Note the argument order: initTracker takes the channel before the
     * appId.
     */
    public static synchronized void initialize(Context context, String appId, String channel) {
        // The cast throws ClassCastException if the application context is not an Application
        // instance.
        Application applicationContext = (Application) context.getApplicationContext();
        EventHelper.initTracker(applicationContext, channel, appId, context.getPackageName());
    }



    public static void logItem(Context context, String action, String id) {
        if (context == null) {
            return;
        }
        // The BaseEvent fields are ordered as action, then the given id, then the fixed scene
        // "item".
        BaseEvent.enqueue(new BaseEvent(action, id, "item", EventHelper.buildParams(context)));
    }



    public static void logEvent(Context context, String action) {
        if (context == null) {
            return;
        }
        // The second field is the literal "event", so every call shares that value and only the
        // action varies.
        BaseEvent.enqueue(new BaseEvent(action, "event", "item", EventHelper.buildParams(context)));
    }


    public static void logEventIfAgreed(Context context, String feature, String action, String scene, ReportClient.EventExtras extras) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false, so events are queued until the flag has been stored as
        // true.
        boolean status = preference.getBoolean("isAgree", false);
        // 未同意（isAgree）时加入队列，否则实时上报
        if (!status) {
            EventTracker.logEventWithParams(context, feature, action, scene, extras);
            return;
        }
        // createClient reads EventHelper's static state, so initialize must have been called
        // before this realtime path runs.
        ReportClient client = EventHelper.createClient();
        ReportClient.EventExtras eventExtras = EventHelper.buildParams(context, extras);
        // Only the realtime path adds this marker; the queued path never sets it.
        eventExtras.put("realtime_event", "1");
        client.trackRealtime(feature, action, scene, eventExtras);
    }

    public static void logEventWithParams(Context context, String feature, String action,String scene, ReportClient.EventExtras extras) {
        if (context == null) {
            return;
        }
        // The caller's extras object, when given, is filled in place before it is wrapped.
        BaseEvent.enqueue(new BaseEvent(feature, action, scene, EventHelper.buildParams(context, extras)));
    }


    public static void logItemIfAgreed(Context context, String action, String id, ReportClient.EventExtras extras) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        boolean status = preference.getBoolean("isAgree", false);
        // 未同意（isAgree）时加入队列，否则实时上报
        if (!status) {
            EventTracker.logItemWithParams(context, action, id, extras);
            return;
        }
        ReportClient client = EventHelper.createClient();
        ReportClient.EventExtras eventExtras = EventHelper.buildParams(context, extras);
        eventExtras.put("realtime_event", "1");
        // The arguments are mapped as action, id and "item", the same order logItemWithParams uses
        // for the queued event.
        client.trackRealtime(action, id, "item", eventExtras);
    }


    public static void logItemWithParams(Context context, String action, String id, ReportClient.EventExtras extras) {
        if (context == null) {
            return;
        }
        BaseEvent.enqueue(new BaseEvent(action, id, "item", EventHelper.buildParams(context, extras)));
    }

}
