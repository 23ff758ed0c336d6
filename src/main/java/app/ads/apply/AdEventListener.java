package app.ads.apply;

/**
 * Hears when a shown interstitial closes.
 */
public interface AdEventListener {
    /**
     * Heard once per shown ad; AdManager drops its callback before calling.
     */
    void onAdClosed();
}
