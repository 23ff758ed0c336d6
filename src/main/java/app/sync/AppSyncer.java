package app.sync;

import app.sync.state.AppState;

import android.content.Context;

/**
 * Base of the key sync: where the state and the sync key are kept and how a payload is built.
 */
public abstract class AppSyncer {

    protected abstract void saveState(Context context, AppState state);

    protected abstract boolean isEnabled();

    protected abstract String getSyncKey(Context context);

    protected abstract AppState loadState(Context context);

    protected abstract int getType();

    /**
     * The only public member; the rest is for subclasses and this package.
     */
    public abstract String buildPayload(Context context, String key, String androidId);
}
