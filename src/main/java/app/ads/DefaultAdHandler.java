/*
 * Baseline handler that never shows an ad: show launches at once for the held state and returns
 * 143, and dismiss does nothing. The ad handlers extend it and fall back to its show.
 */
package app.ads;

import app.keyboard.launcher.LauncherDispatcher;
import app.keyboard.theme.StateHolder;
import app.loader.contract.AdHandler;

import android.app.Activity;

public class DefaultAdHandler implements AdHandler {

    /**
     * Protected so subclasses hand the same state to the launcher.
     */
    protected StateHolder stateHolder;

    public DefaultAdHandler(StateHolder stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public int show(Activity activity, String key) {
        LauncherDispatcher.launchFor(activity, stateHolder);
        // launched without an ad
        return 143;
    }

    @Override
    public void dismiss() {

    }
}
