package app.ads.apply;

import android.text.TextUtils;

import app.config.AdConfig;

import com.qisi.plugin.manager.App;

/**
 * Decides whether an interstitial may be shown for a key and shows it. The key "apply" stands for
 * the apply ads ApplyAdLoader keeps; any other key is a unit id.
 */
public class AdPolicy {

    /**
     * True when ads are on in AdConfig and an ad for the key is ready; false for an empty key.
     */
    public boolean canShowAd(String key) {
        // Checked first, so a disabled config hides every ad whatever is loaded.
        if (TextUtils.isEmpty(key) || !AdConfig.getInstance().enabled) {
            return false;
        }
        // "apply" is matched before any unit-id lookup, so it is never looked up as a unit id.
        if ("apply".equals(key)) {
            return !ApplyAdLoader.getInstance().applyAdTypes.isEmpty();
        }
        return AdManager.getInstance().isLoaded(key);
    }

    /**
     * Shows the ready ad for the key in AdmobInterstitialActivity; the listener hears onAdClosed
     * when it closes. False when no ad is ready.
     */
    public boolean showInterstitial(AdEventListener listener, String key) {
        // For "apply" the unit id comes from ApplyAdLoader; the show then returns false when
        // AdManager keeps no ad for that id.
        String unitId = "apply".equals(key) ? ApplyAdLoader.getInstance().takeApplyAdId() : key;
        return AdManager.getInstance().showInterstitial(App.getContext(), unitId,
                new AdCallbackAdapter(listener));
    }
}
