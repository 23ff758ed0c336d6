/*
 * Holds one shared instance of the core section's switch, interval and net setting, persisted in
 * the CORE_INFO preferences, and manages a set of counters stored through AgentUtils. loadConfig
 * must run first because it stores the Context that takeCounts, flushCounts and resetCounts use.
 * flushCounts moves in-memory pending counts into the stored counters. takeCounts snapshots all
 * counters into a Bundle and then zeros them.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;

public class CoreConfig implements ConfigSection {

    /**
     * Preference keys of the counters that takeCounts reports and resetCounts zeros; adding a key
     * here includes it in both.
     */
    public static final String[] countKeys = {
            "core_count_keyboard_popup",
            "core_count_emoji_click",
            "core_count_key_stroke",
            "core_count_push_receive",
            "core_count_notification_click",
            "core_count_mainapp_entrance"
    };

    private static CoreConfig instance = new CoreConfig();

    private Context context;

    public boolean enabled = true;

    public long interval = 12 * 60 * 60 * 1000; // ms

    private JSONObject env;

    /**
     * Counts held in memory until flushCounts adds them to their stored counters.
     */
    private int pendingEmojiClicks = 0;

    private int pendingKeyStrokes = 0;

    private CoreConfig() {}

    public static CoreConfig getInstance() {
        return instance;
    }

    /**
     * Reads interval and net regardless of the switch, so a disabled section still restores its
     * last stored values.
     */
    public void loadConfig(final Context context) {
        this.context = context;
        SharedPreferences coreInfo = context.getSharedPreferences("CORE_INFO", Context.MODE_PRIVATE);
        enabled = coreInfo.getBoolean("core_switch", enabled);
        interval = coreInfo.getLong("core_interval", interval);
        try {
            int net = coreInfo.getInt("core_env_net", 0);
            env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (AgentUtils.isDebugLogEnabled()) {
                AgentUtils.logInfoPair("FATAL EXCEPTION Core Config", e.getMessage());
            }
        }
    }

    /**
     * Each counter is copied into the Bundle as a decimal string under its own key, and only then
     * does resetCounts zero the stored values.
     */
    public Bundle takeCounts() {
        Bundle realtimeCounts = new Bundle();
        for (int i = 0; i < countKeys.length; i++) {
            realtimeCounts.putString(countKeys[i], String.valueOf(AgentUtils.getIntPref(context, 0, countKeys[i])));
        }
        resetCounts();
        return realtimeCounts;
    }

    public void flushCounts() {
        // Example: a stored 5 emoji clicks plus 3 pending writes 8 and clears the pending count;
        // key strokes follow the same steps.
        int clicks = AgentUtils.getIntPref(context, 0, "core_count_emoji_click") + pendingEmojiClicks;
        AgentUtils.setIntPref(context, clicks, "core_count_emoji_click");
        pendingEmojiClicks = 0;

        clicks = AgentUtils.getIntPref(context, 0, "core_count_key_stroke") + pendingKeyStrokes;
        pendingKeyStrokes = 0;
        AgentUtils.setIntPref(context, clicks, "core_count_key_stroke");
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

    public boolean isEnabled(Context context) {
        return enabled;
    }

    public void resetCounts() {
        for (int i = 0; i < countKeys.length; i++) {
            AgentUtils.setIntPref(context, 0, countKeys[i]);
        }
    }

    public void saveConfig(final Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CORE_INFO", Context.MODE_PRIVATE).edit();
        try {
            enabled = config.getInt("switch") == 1;
            editor.putBoolean("core_switch", enabled);
            if (!enabled) {
                editor.apply();
                return ;
            }
            // Converts seconds to ms, so 43200 gives the twelve-hour default of 43,200,000.
            interval =  config.getInt("interval") * 1000;
            editor.putLong("core_interval", interval);
            env = config.getJSONObject("env");
            editor.putInt("core_env_net", env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
