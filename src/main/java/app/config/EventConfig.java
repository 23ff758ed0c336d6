/*
 * Holds one shared instance of the event section's settings: switch, interval, line count, size
 * threshold, net value, sets of included and excluded ids, and per-name sampling ratios.
 * saveConfig parses them from a JSON object and stores them in META_INFO, flattening the id sets
 * and ratios to comma-joined strings, and loadConfig splits those strings back apart. When no
 * stored ratio parses, loadConfig falls back to a properties file in the app assets. isEnabled
 * combines the switch with AppInfo's daily total staying under sizeThreshold.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;
import app.config2.AppInfo;
import app.net.http.StreamUtil;

public class EventConfig implements ConfigSection {

    private static EventConfig instance = new EventConfig();

    public boolean enabled = true;

    public int interval = 6 * 60 * 60 * 1000;

    public int lines = 200;

    /**
     * Default of 204,800; isEnabled compares AppInfo.getDailyTotal against it, so the section
     * reports disabled once that total reaches the threshold.
     */
    public int sizeThreshold = 200 * 1024; // 200 * 1024 bytes

    /**
     * Set from the properties file's version_code entry and used only in debug logging.
     */
    private String versionCode = null;

    public JSONObject env = new JSONObject();

    /**
     * Non-blank ids from oid_in; they are stored joined by commas, so an id containing a comma
     * comes back as two ids after loadConfig.
     */
    public Set<String> oidIn = new HashSet<String>();

    public Set<String> oidOut = new HashSet<String>();

    /**
     * Maps a name to an integer ratio, parsed from "name:ratio" strings or from the assets
     * properties file.
     */
    public Map<String, Integer> samplingRatios = new HashMap<String, Integer>();

    /**
     * Seeds env with net 1, matching the default that loadConfig and getNet fall back to.
     */
    private EventConfig() {
        try {
            env.put("net", 1);
        } catch (JSONException ignored) {}
    }

    public static EventConfig getInstance() {
        return instance;
    }

    /**
     * Any IOException from opening or reading the asset propagates to loadConfig, and the stream
     * is closed either way.
     */
    private Map<String, Integer> loadSamplingProperties(Context context) throws IOException {
        Map<String, Integer> samplingProperties = new HashMap<String, Integer>();
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("koala_event_sampling.properties");
            properties.load(inputStream);
        } finally {
            StreamUtil.closeQuietly(inputStream);
        }
        versionCode = properties.get("version_code").toString();

        // Every key not starting with featuredef. becomes an entry, version_code included, so each
        // such value must parse as an integer; otherwise Integer.valueOf throws and the whole map
        // is lost.
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            if (entry.getKey().toString().startsWith("featuredef.")) continue;
            samplingProperties.put(entry.getKey().toString(), Integer.valueOf(entry.getValue().toString()));
            if (AgentUtils.isDebugLogEnabled()) {
                AgentUtils.logDebugPair("eventSampling.", "event: " + entry.getKey().toString() + " value: " + entry.getValue().toString());
            }
        }
        if (AgentUtils.isDebugLogEnabled()) {
            AgentUtils.logDebugPair("eventSampling init succeed.", "version Code: " + versionCode);
        }
        return samplingProperties;
    }

    public boolean isEnabled(Context context) {
        return enabled && AppInfo.getDailyTotal() < sizeThreshold;
    }

    public void saveConfig(final Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit();
        try {
            enabled = config.getInt("switch") == 1;
            editor.putBoolean("event_switch", enabled);
            if (!enabled) {
                editor.apply();
                return ;
            }
            // Seconds to ms, for example 21600 gives the default 21,600,000.
            interval =  config.getInt("interval") * 1000;
            editor.putInt("event_interval", interval);
            lines = config.getInt("lines");
            editor.putInt("event_lines", lines);
            env = config.getJSONObject("env");
            editor.putInt("event_env_net", env.getInt("net"));
            sizeThreshold = config.getInt("size_threshold");
            editor.putInt("event_size_threshold", sizeThreshold);

            // A missing oid_in clears the set and stores an empty string.
            JSONArray in;
            if (config.has("oid_in")) {
                in = config.getJSONArray("oid_in");
            } else {
                in = new JSONArray();
            }
            oidIn = new HashSet<String>();
            for (int i = 0, len = in.length(); i < len; i++) {
                // The blank check uses the trimmed string but adds the untrimmed one, so " a" is
                // kept with its space.
                if (!in.getString(i).trim().equals("")) oidIn.add(in.getString(i));
            }
            // Joins in HashSet iteration order, so {"a","b"} may be stored as "a,b" or "b,a";
            // loadConfig does not depend on the order.
            StringBuilder inStringBuilder = new StringBuilder("");
            boolean first = true;
            for (String str: oidIn ) {
                if (first) {
                    inStringBuilder.append(str);
                    first = false;
                } else {
                    inStringBuilder.append("," + str);
                }
            }
            editor.putString("event_oid_in", inStringBuilder.toString());

            JSONArray out;
            if (config.has("oid_out")) {
                out = config.getJSONArray("oid_out");
            } else {
                out = new JSONArray();
            }
            oidOut = new HashSet<String>();
            for (int i = 0, len = out.length(); i < len; i++) {
                if (!out.getString(i).trim().equals("")) oidOut.add(out.getString(i));
            }
            StringBuilder outStringBuilder = new StringBuilder("");
            first = true;
            for (String str: oidOut ) {
                if (first) {
                    outStringBuilder.append(str);
                    first = false;
                } else {
                    outStringBuilder.append("," + str);
                }
            }
            editor.putString("event_oid_out", outStringBuilder.toString());

            JSONArray ratios;
            if (config.has("oid_sampling")) {
                ratios = config.getJSONArray("oid_sampling");
            } else {
                ratios = new JSONArray();
            }

            // Example: ["a:10", "bad", "b:x"] keeps only a=10 and stores "a:10"; an entry needs
            // exactly one colon and an integer ratio.
            String ratioConfig = "";
            // An empty or missing oid_sampling leaves both the map and the stored string
            // untouched; a non-empty array with no valid entry empties the map but keeps the old
            // stored string.
            if (ratios.length() > 0 ) {
                samplingRatios = new HashMap<String, Integer>();
                for (int i = 0, len = ratios.length(); i < len; i++) {
                    if (!ratios.getString(i).trim().equals("")) {
                        String[] keyValue = ratios.getString(i).split(":");
                        if (keyValue.length == 2) {
                            try {
                                samplingRatios.put(keyValue[0], Integer.parseInt(keyValue[1]));
                                if (AgentUtils.isDebugLogEnabled()) {
                                    AgentUtils.logDebugPair("ratio event", keyValue[0] + ":" + keyValue[1]);
                                }
                                ratioConfig += ratios.getString(i) + ",";
                            } catch (NumberFormatException e) {
                                continue;
                            }
                        }
                    }
                }
                if (ratioConfig.endsWith(",")) {
                    editor.putString("event_oid_sampling", ratioConfig.substring(0, ratioConfig.length()-1));
                }
            }
        } catch (Exception ignored) {}
        // Reached after any exception too, so fields and keys set before the failure are saved
        // while later ones keep their old values.
        editor.apply();
    }

    /**
     * Returns 0 for a null env but 1 when env lacks net, the same as the event default.
     */
    public int getNet() {
        try {
            if (env == null) return 0;
            return env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public void loadConfig(final Context context) {
        SharedPreferences metaInfo = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = metaInfo.getBoolean("event_switch", enabled);
        if (!enabled) {
            return ;
        }
        // Read only while enabled; a disabled section keeps its in-memory defaults or earlier
        // values.
        interval = metaInfo.getInt("event_interval", interval);
        lines = metaInfo.getInt("event_lines", lines);
        try {
            int net;
            try {
                net = metaInfo.getInt("event_env_net", 1);
                env = new JSONObject().put("net", net);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sizeThreshold = metaInfo.getInt("event_size_threshold", sizeThreshold);
            String inString = metaInfo.getString("event_oid_in", "");
            // An empty stored string splits into one empty element, which the empty check drops,
            // leaving an empty set.
            String[] in = inString.trim().split(",");
            oidIn = new HashSet<String>();
            for (String str : in) if (!str.equals("")) oidIn.add(str);
            String outString = metaInfo.getString("event_oid_out", "");
            String[] out = outString.trim().split(",");
            oidOut = new HashSet<String>();
            for (String str : out) if (!str.equals("")) oidOut.add(str);

            String sampling = metaInfo.getString("event_oid_sampling", "");
            String[] ratios = sampling.trim().split(",");
            samplingRatios = new HashMap<String, Integer>();
            for (String ratio: ratios) {
                String[] keyValue = ratio.split(":");
                if (keyValue.length == 2) {
                    try {
                        samplingRatios.put(keyValue[0], Integer.parseInt(keyValue[1]));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                }
            }
            // Also reached when stored entries exist but none parse; an asset that cannot be read
            // or parsed is caught below, leaving the map empty.
            if (samplingRatios.isEmpty()) {
                samplingRatios = loadSamplingProperties(context);
            }
        } catch (Exception e) {
            if (AgentUtils.isDebugLogEnabled()) {
                AgentUtils.logInfoPair("FATAL EXCEPIOTN EventConfig", e.getMessage());
            }
        }
    }
}
