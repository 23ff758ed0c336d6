/*
 * Combines two feature stores behind a lazily created, synchronized singleton: an online one saved
 * from JSON passed to update, and a local one read from a file or the app assets. load restores
 * both stores, update saves and parses new online data, and getFeatureIds merges the ids each
 * store reports for an event.
 */
package app.config;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FeatureConfig implements ConfigSection {

    private static FeatureConfig instance;

    private OnlineFeatureConfig onlineStore = null;

    private LocalFeatureConfig localStore = null;

    private String onlineIdsKey ="feature_online_ids";

    public JSONObject config = new JSONObject();

    private FeatureConfig() {
        onlineStore = new OnlineFeatureConfig();
        localStore = new LocalFeatureConfig();

    }

    public synchronized static FeatureConfig getInstance() {
        if (instance == null) {
            instance = new FeatureConfig();
        }
        return instance;
    }

    public void resetOnlineStore(Context context) {
        onlineStore.clear();

        // make a blank file with empty id
        onlineStore.saveFeatures(context, "{\"list\": \"\"} ");
    }


    public void update(Context context, JSONObject config) {
        onlineStore.saveFeatures(context, config.toString());
        // Parsed with null ids, unlike load, which passes the ids stored under feature_online_ids.
        onlineStore.parseOnlineFeatures(null, config);
    }

    public void load(Context context) {
        // read online ids
        String onlineIds = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).getString(onlineIdsKey, null);
        // read online features
        JSONObject conf = onlineStore.loadFeatures(context);
        onlineStore.parseOnlineFeatures(onlineIds, conf);

        // Assets are read only when loading the local file returns false.
        if (!localStore.loadFromLocalFile(context)) {
            localStore.loadFromAssets(context);
        }
    }

    /**
     * Returns a fresh set, empty when neither store knows the event; ids found in both stores
     * appear once.
     */
    public Set<String> getFeatureIds(String event) {
        Set<String> ids = new HashSet<String>();

        Set<String> local = localStore.getEventFeatures(event);
        if (local != null) {
            ids.addAll(local);
        }

        Set<String> online = onlineStore.getEventFeatures(event);
        if (online != null) {
            ids.addAll(online);
        }
        return ids;
    }
}
