package app.ads.apply;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads native ads by unit id, keeps each loaded ad until it is shown as an interstitial, and
 * tells the shown ad's callback when the interstitial closes. Also holds the opening-ad state.
 */
public class AdManager {

    /**
     * Values of the static state; FAILED lets loadSplashIfReady start again, while LOADING and
     * LOADED make it return early.
     */
    public enum AdState {
        IDLE, LOADING, LOADED, FAILED
    }

    /**
     * Outcome of the opening ad; the splash page records it and isReadyToShow reads it.
     */
    public static AdState state = AdState.IDLE;

    private static AdManager instance;

    /**
     * Loaded ads not shown yet, by unit id, in load order; each is handed out once.
     */
    final HashMap<String, LinkedList<NativeAd>> loadedAds = new HashMap<>();

    /**
     * Callback of the interstitial on screen; it hears onClosed once.
     */
    private AdManagerCallback closeCallback;

    public interface AdManagerCallback {
        void onFailed(String reason);

        void onClosed();

        void onLoaded(Object ad);

        void onReady();
    }

    /**
     * Created lazily on first call; every caller then shares one instance and its queues.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Loads a native ad for the unit. Loaded, it becomes the ad AdHelper holds and the callback
     * hears onLoaded; with showWhenLoaded it is shown at once, else kept for showInterstitial.
     */
    public void preloadInterstitial(Context context, String placement, String unitId,
                                    boolean showWhenLoaded, AdManagerCallback callback) {
        // One listener serves as install-ad, content-ad and ad listener, so both native formats
        // and load failures reach it.
        LoadListener listener = new LoadListener(context, placement, unitId, showWhenLoaded, callback);
        AdHelper.loadNativeAd(context, unitId, listener, listener, listener,
                NativeAdOptions.ADCHOICES_TOP_RIGHT);
    }

    /**
     * True once the opening ad has loaded.
     */
    public boolean isReadyToShow() {
        return state == AdState.LOADED;
    }

    /**
     * Preloads the opening ad unless it is loading or loaded already, recording the outcome in
     * state; the callback, when given, hears the outcome too.
     */
    public void loadSplashIfReady(final OpenAdLoader.OpenAdCallback callback) {
        if (state == AdState.LOADING || state == AdState.LOADED) {
            return;
        }
        // Set before loading starts, so a second call while this load runs returns early.
        state = AdState.LOADING;
        OpenAdLoader loader = new OpenAdLoader("splash");
        loader.setCallback(new OpenAdLoader.OpenAdCallback() {
            @Override
            public void onAdLoaded(Object ad, String unitId) {
                // State changes before the caller hears, so isReadyToShow is already true inside
                // its onAdLoaded.
                state = AdState.LOADED;
                if (callback != null) {
                    callback.onAdLoaded(ad, unitId);
                }
            }

            @Override
            public void onAdFailed(String error) {
                // FAILED lets a later call start a fresh load.
                state = AdState.FAILED;
                if (callback != null) {
                    callback.onAdFailed(error);
                }
            }
        });
        loader.load();
    }

    boolean isLoaded(String unitId) {
        LinkedList<NativeAd> ads = loadedAds.get(unitId);
        return ads != null && !ads.isEmpty();
    }

    /**
     * Shows the oldest kept ad of the unit, handing it out once; false when none is kept.
     */
    boolean showInterstitial(Context context, String unitId, AdManagerCallback callback) {
        // isLoaded rules out a missing list, so get cannot return null here.
        NativeAd ad = isLoaded(unitId) ? loadedAds.get(unitId).poll() : null;
        // The polled ad stays removed even when show returns false; it is not put back.
        return ad != null && show(context, ad, callback);
    }

    private boolean show(Context context, NativeAd ad, AdManagerCallback callback) {
        // Replaces the ad the helper holds before the interstitial starts.
        AdHelper.getInstance().setNativeAd(ad);
        // A new show replaces any callback still waiting, and that earlier callback never hears
        // onClosed.
        closeCallback = callback;
        return AdHelper.showInterstitial(context);
    }

    /**
     * Called by the interstitial activities when they close.
     */
    public void onInterstitialClosed() {
        // Cleared before calling out, so a callback that starts another ad keeps the new callback,
        // and a repeated close finds none.
        AdManagerCallback callback = closeCallback;
        closeCallback = null;
        if (callback != null) {
            callback.onClosed();
        }
    }

    /**
     * Hears one load: logs it under the placement and passes the outcome on.
     */
    private class LoadListener extends AdEventLogger implements
            NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

        private final Context context;
        private final String unitId;
        private final boolean showWhenLoaded;
        /**
         * Called without a null check, so preloadInterstitial needs a non-null callback.
         */
        private final AdManagerCallback callback;

        LoadListener(Context context, String placement, String unitId, boolean showWhenLoaded,
                     AdManagerCallback callback) {
            super(placement);
            this.context = context;
            this.unitId = unitId;
            this.showWhenLoaded = showWhenLoaded;
            this.callback = callback;
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            onNativeAdLoaded(ad);
        }

        @Override
        public void onContentAdLoaded(NativeContentAd ad) {
            onNativeAdLoaded(ad);
        }

        private void onNativeAdLoaded(NativeAd ad) {
            onAdLoaded();
            // Every load, kept or shown at once, becomes the helper's current ad, replacing one
            // set by an earlier load.
            AdHelper.getInstance().setNativeAd(ad);
            // Only kept ads enter loadedAds; an ad shown at once is never queued.
            if (!showWhenLoaded) {
                if (!loadedAds.containsKey(unitId)) {
                    loadedAds.put(unitId, new LinkedList<NativeAd>());
                }
                loadedAds.get(unitId).add(ad);
            }
            callback.onLoaded(ad);
            if (showWhenLoaded) {
                show(context, ad, callback);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // super logs ad_failed; the callback then hears the code as text, e.g. code 3 gives
            // "error 3".
            super.onAdFailedToLoad(errorCode);
            callback.onFailed("error " + errorCode);
        }
    }
}
