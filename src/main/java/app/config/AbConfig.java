/*
 * Holds the on/off switch and interval for one config section in a single shared instance.
 * saveConfig updates them from a JSON object, and loadConfig restores them from the META_INFO
 * preferences. Both methods write the public fields directly, so readers see whatever the latest
 * call set.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AbConfig implements ConfigSection {

    private static AbConfig instance = new AbConfig();

    public boolean enabled = false;

    /**
     * Defaults to six hours (21,600,000 ms); saveConfig converts the JSON value from seconds, so
     * 3600 becomes 3,600,000.
     */
    public int interval = 6 * 60 * 60 * 1000; // ms

    private AbConfig() {}

    public static AbConfig getInstance() {
        return instance;
    }

    /**
     * When switched off, only the switch is saved; a missing key leaves the values staged before
     * it, which are saved.
     */
    public void saveConfig(final Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit();
        try {
            enabled = config.getInt("switch") == 1;
            editor.putBoolean("ab_switch", enabled);
            if (!enabled) {
                editor.apply();
                return ;
            }
            interval =  config.getInt("interval") * 1000;
            editor.putInt("ab_interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public void loadConfig(final Context context) {
        SharedPreferences metaInfo = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = metaInfo.getBoolean("ab_switch", enabled);
        // While disabled the stored interval is not read, so the in-memory value stays at its
        // default or last value.
        if (!enabled) {
            return ;
        }
        interval = metaInfo.getInt("ab_interval", interval);
    }

}
