package app.report.realtime;

import app.agent.util.AgentUtils;
import app.analytics2.AnalyticsAgent;
import app.config2.AppInfo;
import app.task.DataFileManager;

import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends single events at once: each is saved as an "operate" data file and the operate files are
 * processed (uploaded) right after, on the data-file executor.
 */
public class ReportClient {

    /**
     * String parameters of one event.
     */
    public static class EventExtras {
        /**
         * LinkedHashMap keeps insertion order, so the JSON and the bundle list keys as they were
         * put.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public void put(String key, String value) {
            // A repeated key replaces the earlier value.
            params.put(key, value);
        }

        /**
         * The parameters as a JSON object.
         */
        @Override
        public String toString() {
            return new JSONObject(params).toString();
        }
    }

    /**
     * Hears every event the client has handed on.
     */
    public interface EventListener {
        void onEvent(String layout, String item, Bundle extras);
    }

    private final Application application;
    private final EventListener listener;

    private ReportClient(Application application, EventListener listener) {
        this.application = application;
        this.listener = listener;
    }

    /**
     * The agent is asked for only so that it exists: its prepare has set AppInfo.
     */
    public static ReportClient init(Application application, AnalyticsAgent agent, EventListener listener) {
        return new ReportClient(application, listener);
    }

    /**
     * The record is one JSON line; it is dropped when there is no session cipher.
     */
    public void trackRealtime(String layout, String item, String opertype, EventExtras extras) {
        Bundle bundle = new Bundle();
        JSONObject record = new JSONObject();
        try {
            // ts is the device clock in milliseconds at tracking time; if a put fails, the record
            // keeps the fields added so far.
            record.put("layout", layout).put("item", item).put("opertype", opertype)
                    .put("ts", System.currentTimeMillis());
            if (extras != null) {
                // Extras go both into the stored record and into the listener's bundle.
                record.put("extra", new JSONObject(extras.params));
                for (Map.Entry<String, String> entry : extras.params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ignored) {
        }
        // A null result drops only the file; the listener below still hears the event.
        byte[] data = AgentUtils.encodeData(record.toString(), 1);
        if (data != null) {
            // Save is queued before process, so with a single executor this event's file is part
            // of the upload.
            DataFileManager.saveInBackground(application, "_" + AppInfo.getFileSuffix("operate"), "operate", data);
            DataFileManager.processInBackground(application, "operate");
        }
        // Put after the extras, so it overrides an extra with the key "opertype".
        bundle.putString("opertype", opertype);
        listener.onEvent(layout, item, bundle);
    }
}
