/*
 * Puts an interstitial ad in front of the plain launch. When the policy allows an ad and it shows,
 * show returns 142 and the launch moves into the ad's close callback. In every other case show
 * falls through to the parent's immediate launch.
 */
package app.ads;

import app.ads.apply.AdEventListener;
import app.ads.apply.AdPolicy;
import app.ads.apply.ApplyAdLoader;
import app.keyboard.theme.StateHolder;

import android.app.Activity;

public class InterstitialAdHandler extends DefaultAdHandler {

    protected AdPolicy adPolicy;
    /**
     * Kept for subclasses; this class's own show passes an anonymous listener instead.
     */
    protected AdEventListener listener;

    public InterstitialAdHandler(StateHolder stateHolder, AdPolicy policy, AdEventListener listener) {
        super(stateHolder);
        adPolicy = policy;
        this.listener = listener;
    }

    @Override
    public int show(final Activity activity, final String key) {

        if (adPolicy.canShowAd(key)) {
            boolean adShow = adPolicy.showInterstitial(
                    new AdEventListener() {

                        @Override
                        public void onAdClosed() {
                            // The qualified super call runs the parent's plain launch, not this
                            // override, so closing one ad never tries to show another; the loader
                            // then reloads the next ad.
                            InterstitialAdHandler.super.show(activity, key);
                            ApplyAdLoader.getInstance().reload();
                        }
                    }, key);

            // interstitial shown, launch happens when it is closed
            if (adShow)
                return 142;

            // The policy allowed an ad but none showed, so launch now and return the parent's 143.
            return super.show(activity, key);

        } else {

            return super.show(activity, key);

        }
    }
}
