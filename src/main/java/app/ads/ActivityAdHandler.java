/*
 * Shows an interstitial ad for the given activity, or launches for the held state right away when
 * no ad shows. When an ad shows, the launch waits for dismiss.
 */
package app.ads;

import app.ads.apply.AdEventListener;
import app.ads.apply.AdPolicy;
import app.keyboard.launcher.LauncherDispatcher;
import app.keyboard.theme.StateHolder;
import app.loader.contract.AdHandler;

import android.app.Activity;

public class ActivityAdHandler extends InterstitialAdHandler implements AdHandler {

    private Activity activity;

    public ActivityAdHandler(StateHolder stateHolder, AdPolicy policy, AdEventListener listener) {
        super(stateHolder, policy, listener);
    }

    @Override
    public int show(Activity activity, String key) {
        // Stored because dismiss takes no activity and launches for this saved one.
        this.activity = activity;

        // The && short-circuits, so showInterstitial runs, with the supplied listener, only when
        // the policy allows an ad for this key.
        boolean adShow = adPolicy.canShowAd(key) &&
                    adPolicy.showInterstitial(listener, key);

        if (adShow)
            return 144;

        // No ad is up, so launch now and return 145. After a 144, the launch is left to dismiss.
        LauncherDispatcher.launchFor(activity, stateHolder);
        return 145;
    }

    @Override
    public void dismiss() {
        LauncherDispatcher.launchFor(activity, stateHolder);
    }
}
