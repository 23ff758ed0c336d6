/*
 * Keeps one shared instance of a section's switch, a listen-apps flag and an env object whose net
 * value getNet exposes. saveConfig copies these from a JSON object into the fields and into the
 * META_INFO preferences, and loadConfig rebuilds the fields from those preferences. Only env's net
 * value is persisted, so after a reload env holds that single key even if the saved object had
 * more.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;

public class AdConfig implements ConfigSection {

    private static AdConfig instance = new AdConfig();

    public boolean enabled = true;

    public boolean listenApps = true;

    public JSONObject env = new JSONObject();

    /**
     * Seeds env with net 0 so getNet has a value before any config is saved or loaded.
     */
    private AdConfig() {
        try {
            env.put("net", 0);
        } catch (JSONException ignored) {}
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Falls back to 0 both when env is null and when it has no integer net, for example after
     * saveConfig assigned an env that lacked the key.
     */
    public int getNet() {
        try {
            if (env == null) return 0;
            return env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void saveConfig(final Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit();
        try {
            enabled = config.getInt("switch") == 1;
            editor.putBoolean("ad_switch", enabled);

            // listen_apps is read before the switch check, so it is updated even when the section
            // is disabled.
            listenApps = config.getInt("listen_apps") == 1;
            editor.putBoolean("ad_listen_apps", listenApps);

            if (!enabled) {
                editor.apply();
                return ;
            }
            // A missing "env" or "net" throws here; the already-staged switch values are still
            // saved.
            env = config.getJSONObject("env");
            editor.putInt("ad_env_net", env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public void loadConfig(final Context context) {
        SharedPreferences metaInfo = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = metaInfo.getBoolean("ad_switch", enabled);
        listenApps = metaInfo.getBoolean("ad_listen_apps", listenApps);
        // A disabled section keeps its previous env in memory rather than reading ad_env_net.
        if (!enabled) {
            return ;
        }
        try {
            int net = metaInfo.getInt("ad_env_net", 0);
            env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (AgentUtils.isDebugLogEnabled()) {
                AgentUtils.logInfoPair("FATAL EXCEPIOTN AdConfig", e.getMessage());
            }
        }
    }
}
