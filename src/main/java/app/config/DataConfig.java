/*
 * Keeps one shared instance of the data section's switch and config id, saved to and loaded from
 * the META_INFO preferences. isEnabled first resets a group of daily counters and overflow flags
 * once more than AppInfo.DAY_RESET_INTERVAL has passed since AppInfo's last reset time, so
 * checking the switch also performs the daily rollover.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;
import app.config2.AppInfo;

public class DataConfig implements ConfigSection {

    private static DataConfig instance = new DataConfig();

    public boolean enabled = true;

    public int configId = 0;

    public static DataConfig getInstance() {
        return instance;
    }

    public void loadConfig(final Context context) {
        SharedPreferences metaInfo = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        enabled = metaInfo.getBoolean("data_switch", enabled);
        configId = metaInfo.getInt("data_config_id", configId);
    }
    public boolean isEnabled(Context context) {
        resetDailyCounters(context);
        return enabled;
    }

    /**
     * Restarts the day at the current time, sets the three day totals to 0 and clears both
     * overflow flags; nothing happens until the interval is strictly exceeded.
     */
    public static void resetDailyCounters(Context context) {
        if (System.currentTimeMillis() - AppInfo.getLastResetTime() > AppInfo.DAY_RESET_INTERVAL) {
            AgentUtils.setLongPref(context, System.currentTimeMillis(), "DAY_DATA_START");
            AgentUtils.setIntPref(context, 0, "DAY_DATA_TOTAL");
            AgentUtils.setIntPref(context, 0, "DAY_WORD_DATA_TOTAL");
            AgentUtils.setIntPref(context, 0, "DAY_EVENT_DATA_TOTAL");
            AgentUtils.setBooleanPref(context, false, "DAY_EVENT_OVER_FLOW");
            AgentUtils.setBooleanPref(context, false, "DAY_WORD_OVER_FLOW");
        }
    }

    public void saveConfig(final Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit();
        try {
            // There is no early return on a disabled switch, so conf_id is stored either way; a
            // missing conf_id keeps the old id while the switch is still saved.
            enabled = config.getInt("switch") == 1;
            editor.putBoolean("data_switch", enabled);
            configId = config.getInt("conf_id");
            editor.putInt("data_config_id", configId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
