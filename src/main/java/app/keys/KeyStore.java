/*
 * Lazily created singleton that plugs AppList storage into the AppSyncer base, covering state load
 * and save, sync key, type 102 and the payload format. It adds helpers to store, restore and
 * remove keys. restoreKeys reverses buildPayload by splitting "key|rest" and storing both halves.
 */
package app.keys;

import app.sync.AppSyncer;
import app.sync.BoolFlags;
import app.sync.state.AppList;
import app.sync.state.AppState;

import android.content.Context;
import android.text.TextUtils;

import com.qisi.plugin.manager.App;

public class KeyStore extends AppSyncer {

    private static KeyStore instance;

    private KeyStore() {
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized KeyStore getInstance() {
        if (instance == null) {
            instance = new KeyStore();
        }
        return instance;
    }

    @Override
    protected void saveState(Context context, AppState state) {
        AppList.saveState(context, state);
    }

    @Override
    protected boolean isEnabled() {
        // restoreKeys checks the same flag, so turning it off stops both the base sync and
        // restores.
        return BoolFlags.KEY_SYNC_ENABLED;
    }

    @Override
    protected String getSyncKey(Context context) {
        return AppList.getSyncKey(context);
    }

    @Override
    protected AppState loadState(Context context) {
        return AppList.loadState(context);
    }

    @Override
    protected int getType() {
        return 102;
    }

    @Override
    public String buildPayload(Context context, String key, String androidId) {
        // For example, key "k1" and id "a9" give "k1|a9".
        return key + "|" + androidId;
    }

    public void restoreKeys(String payload) {

        if (!BoolFlags.KEY_SYNC_ENABLED)
            return;

        if (TextUtils.isEmpty(payload))
            return;

        // payload is "<key>|<rest>"
        int pos = payload.indexOf("|");

        // A payload without a bar stores nothing.
        if (pos < 0)
            return;

        String keyToApply = payload.substring(0, pos);
        String similarToSave = payload.substring(pos + 1);

        // The key goes through storeKey, while the remainder is saved separately with saveKey.
        storeKey(App.getContext(), keyToApply);
        AppList.saveKey(App.getContext(), similarToSave);
    }

    public void storeKey(Context context, String key) {
        AppList.storeKey(context, key);
    }

    public boolean isInstalled(Context context) {
        return AppList.isInstalled(context, context.getPackageName());
    }

    public void removeKey(String key) {
        Context context = App.getContext();
        String appKey = AppList.getSyncKey(context);
        // TextUtils.equals also treats two nulls as equal; a match clears the current key by
        // storing null.
        if (TextUtils.equals(appKey, key)) {
            storeKey(context, null);
        }

        AppState state = AppList.loadState(context);
        // Saved state is rewritten only when the list holds the key; a null state or list leaves
        // storage unchanged.
        if (state != null && state.keys != null && state.keys.contains(key)) {
            state.keys.remove(key);
            AppList.saveState(context, state);
        }
    }
}
