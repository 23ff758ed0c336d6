package app.ads.apply;

/**
 * Passes an ad's close on to an AdEventListener; the other events are not passed on.
 */
public class AdCallbackAdapter implements AdManager.AdManagerCallback {

    private final AdEventListener listener;

    public AdCallbackAdapter(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * AdEventListener has only onAdClosed, so failures, loads and readiness are not passed on.
     */
    @Override
    public void onFailed(String reason) {
    }

    @Override
    public void onClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onLoaded(Object ad) {
    }

    @Override
    public void onReady() {
    }
}
