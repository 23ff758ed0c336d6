package app.sync.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * Keeps the sync key and the saved key list in preferences; the list is stored joined by "|".
 */
public class AppList {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_list", Context.MODE_PRIVATE);
    }

    public static void saveState(Context context, AppState state) {
        // Keys must not contain '|', as loadState splits on it; ["a","b"] is stored as "a|b".
        saveKey(context, TextUtils.join("|", state.keys));
    }

    public static AppState loadState(Context context) {
        AppState state = new AppState();
        String keys = prefs(context).getString("keys", "");
        if (!TextUtils.isEmpty(keys)) {
            // The pipe is escaped because split takes a regex; an empty string gives no keys, not
            // one empty key.
            state.keys.addAll(Arrays.asList(keys.split("\\|")));
        }
        return state;
    }

    public static String getSyncKey(Context context) {
        return prefs(context).getString("sync_key", null);
    }

    /**
     * A null key clears the stored one.
     */
    public static void storeKey(Context context, String key) {
        if (key == null) {
            // apply writes to disk in the background; later reads in this process already see the
            // change.
            prefs(context).edit().remove("sync_key").apply();
        } else {
            prefs(context).edit().putString("sync_key", key).apply();
        }
    }

    /**
     * Replaces the saved key list with the "|"-separated keys.
     */
    public static void saveKey(Context context, String keys) {
        prefs(context).edit().putString("keys", keys).apply();
    }

    /**
     * True when the package is the stored sync key or in the saved key list.
     */
    public static boolean isInstalled(Context context, String pkg) {
        // TextUtils.equals counts two nulls as equal, so a null pkg matches when no sync key is
        // stored.
        return TextUtils.equals(getSyncKey(context), pkg) || loadState(context).keys.contains(pkg);
    }
}
