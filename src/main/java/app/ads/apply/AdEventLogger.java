/*
 * Reports each AdListener callback to EventTracker, tagged with the placement id given at
 * construction and one event name per callback: ad_click, ad_closed, ad_failed, ad_show or
 * ad_success.
 */
package app.ads.apply;

import app.analytics.EventTracker;
import com.google.android.gms.ads.AdListener;
import com.qisi.plugin.manager.App;

public class AdEventLogger extends AdListener {

    private String placeId;

    public AdEventLogger(String id) {
        this.placeId = id;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventTracker.logItemIfAgreed(App.getContext(), this.placeId, "ad_click", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        EventTracker.logItemIfAgreed(App.getContext(), this.placeId, "ad_closed", null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is dropped, so every load failure is logged under the same ad_failed
        // name.
        EventTracker.logItemIfAgreed(App.getContext(), this.placeId, "ad_failed", null);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventTracker.logItemIfAgreed(App.getContext(), this.placeId, "ad_show", null);
    }

    @Override
    public void onAdLoaded() {
        EventTracker.logItemIfAgreed(App.getContext(), this.placeId, "ad_success", null);
    }

}
