package app.loader.contract;

import android.app.Activity;

/**
 * Ad handler contract: show returns the handler's result code, dismiss runs when the ad closes.
 */
public interface AdHandler {

    /**
     * Returns the handler's own result code; the caller interprets it.
     */
    int show(Activity activity, String key);

    void dismiss();
}
