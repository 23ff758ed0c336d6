/*
 * Keeps feature values and event-to-feature links received as JSON, plus a local backup of the raw
 * JSON text. parseOnlineFeatures builds new maps and swaps them in at the end, and
 * getEventFeatures reads them to produce id:value strings for an event. saveFeatures and
 * loadFeatures store and restore that text through ObjectStorage.
 */
package app.config;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;
import app.net.http.ObjectStorage;

/**
 * Online feature config.
 */
public class OnlineFeatureConfig implements ConfigListener {

    /**
     * featureValues maps feature id to value text; featureEvents maps event name to feature ids.
     */
    Map<String, String> featureValues = null;
    String backupFileName = "feature.bak";
    Map<String, Set<String>> featureEvents = null;
    String listKey = "list";
    String valueKey = "value";
    String eventsKey = "events";

    public OnlineFeatureConfig() {
        featureValues = new HashMap<String, String>();
        featureEvents = new HashMap<String, Set<String>>();
    }

    public void parseOnlineFeatures(String featureListOld, JSONObject jsonObject) {
        if (AgentUtils.isDebugLogEnabled()) {
            AgentUtils.logDebugPair("initOnlineFeatures", "featureListOld: " + featureListOld);
            AgentUtils.logDebugPair("initOnlineFeatures", "jsonObject: " + jsonObject);
        }


        // Built in locals and assigned at the end, so the fields are replaced whole, not edited in
        // place.
        Map<String, String> tempFeatureValues = new HashMap<String, String>();
        Map<String, Set<String>> tempFeatureEvents = new HashMap<String, Set<String>>();
        String feaId;

        try {
            // Ids from the comma-separated old list get an empty value, so they report as id:
            // unless the JSON supplies one, and they join an event only when the JSON links them.
            if (featureListOld != null) {
                String[] featureArray = featureListOld.split(",");
                for (String feature : featureArray) {
                    tempFeatureValues.put(feature, "");
                }
            }

            // A null object returns before the swap, so the existing maps stay and the old list is
            // not applied.
            if (jsonObject == null) {
                return;
            }
            // Removes the list entry from the caller's object so it is not read as a feature.
            jsonObject.remove(listKey);

            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                feaId = iterator.next();

                JSONObject fea = jsonObject.getJSONObject(feaId);
                if (fea != null) {

                    // The value becomes its text form, so a number 0 gives "0"; a feature with no
                    // value gets an empty string.
                    tempFeatureValues.put(feaId, fea.has(valueKey) ? fea.get(valueKey).toString() : "");
                    if (fea.has(eventsKey)) {
                        JSONArray eves = fea.getJSONArray(eventsKey);
                        String event;
                        for (int i = 0; i < eves.length(); i++) {
                            event = eves.get(i).toString();
                            if (!tempFeatureEvents.containsKey(event)) {
                                tempFeatureEvents.put(event, new HashSet<String>());
                            }
                            tempFeatureEvents.get(event).add(feaId);
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }

        // A JSONException, such as an entry that is not an object, ends parsing early, yet
        // everything read before it is still swapped in.
        featureValues = tempFeatureValues;
        featureEvents = tempFeatureEvents;
    }

    /**
     * Drops every value and link; getEventFeatures returns null for any event until the next
     * parse.
     */
    public void clear() {
        featureValues = new HashMap<String, String>();
        featureEvents = new HashMap<String, Set<String>>();
    }

    public void saveFeatures(Context context, String value) {
        ObjectStorage.saveObject(context, backupFileName, value);
    }

    /**
     * Returns null when nothing was saved or the saved text is not a JSON object.
     */
    public JSONObject loadFeatures(Context context) {
        Object val = ObjectStorage.loadObject(context, backupFileName, String.class);
        JSONObject fea = null;
        if(val != null) {
            try {
                fea = new JSONObject(val.toString());
            } catch (JSONException e) {

            }
        }
        return fea;
    }

    /**
     * Returns null for an unknown event; ids without a stored value are skipped.
     */
    public Set<String> getEventFeatures(String eventName) {
        Set<String> eventFeatures = featureEvents.get(eventName);
        if (eventFeatures == null) {
            return null;
        }

        String feaVal;
        Set<String> eventFeatureValues = new HashSet<String>();
        for (String featureId : eventFeatures) {
            feaVal = featureValues.get(featureId);
            if (feaVal != null) {
                eventFeatureValues.add(featureId + ":" + feaVal);
            }
        }

        return eventFeatureValues;
    }
}
