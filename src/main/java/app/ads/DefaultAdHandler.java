package app.ads;

import app.keyboard.launcher.LauncherDispatcher;
import app.keyboard.theme.StateHolder;
import app.loader.contract.AdHandler;

import android.app.Activity;

/**
 * Fallback handler that launches straight away and never shows an ad.
 */
public class DefaultAdHandler implements AdHandler {

    protected StateHolder adContext;

    public DefaultAdHandler(StateHolder context) {
        adContext = context;
    }

    @Override
    public int show(Activity activity, String key) {
        // Launch happens before returning, so callers must not launch again.
        LauncherDispatcher.launchFor(activity, adContext);
        // launched without an ad
        return 143;
    }

    @Override
    public void dismiss() {

    }
}
