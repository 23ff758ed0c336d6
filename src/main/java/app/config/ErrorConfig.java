/*
 * Keeps one shared instance of the error section's switch and env object, persisting the switch
 * and env's net value in the META_INFO preferences. saveConfig takes values from a JSON object and
 * loadConfig restores them, skipping env while the switch is off. getNet reads the current net
 * value, with 0 as its fallback.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;

public class ErrorConfig implements ConfigSection {

    private static ErrorConfig instance = new ErrorConfig();

    public boolean enabled = true;

    public JSONObject env = new JSONObject();

    /**
     * Starts env with net 0 so getNet returns 0 before any config arrives.
     */
    private ErrorConfig() {
        try {
            env.put("net", 0);
        } catch (JSONException ignored) {}
    }

    public static ErrorConfig getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        return enabled;
    }

    public void saveConfig(final Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit();
        try {
            enabled = config.getInt("switch") == 1;
            editor.putBoolean("error_switch", enabled);
            if (!enabled) {
                editor.apply();
                return ;
            }
            // Assigned before its net is read, so an env without net replaces the field, nothing
            // net-related is stored, and getNet then returns 0.
            env = config.getJSONObject("env");
            editor.putInt("error_env_net", env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public int getNet() {
        try {
            if (env == null) return 0;
            return env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void loadConfig(final Context context) {
        SharedPreferences metaInfo = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = metaInfo.getBoolean("error_switch", enabled);
        if (!enabled) {
            return ;
        }
        try {
            int net = metaInfo.getInt("error_env_net", 0);
            env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (AgentUtils.isDebugLogEnabled()) {
                AgentUtils.logInfoPair("FATAL EXCEPIOTN ErrorConfig", e.getMessage());
            }
        }
    }

}
