/*
 * Preloads three theme-apply ad units in parallel through AdManager and lets callers take
 * whichever one has loaded. Each unit has its own callback class. On success that class records
 * the unit in applyAdTypes under "1", "2" or "3"; on failure it calls onAdError. Once all three
 * have failed, one more request goes to the unit that AdUnitManager gives for the
 * Native_Theme_Apply placement.
 */
package app.ads.apply;

import android.util.Log;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.AdUnitManager;
import com.qisi.plugin.manager.App;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplyAdLoader {
    /**
     * Holds how many failures are still needed before the fallback request is made; reload sets it
     * back to 3.
     */
    private AtomicInteger errorCount = new AtomicInteger(3);
    String firstUnitId = App.getContext().getString(R.string.admob_native_id_theme_apply_1);
    HashMap<String, String> applyAdTypes = new HashMap<>();
    String secondUnitId = App.getContext().getString(R.string.admob_native_id_theme_apply_2);
    String thirdUnitId = App.getContext().getString(R.string.admob_native_id_theme_apply);

    private void loadThirdAd() {

        AdManager.getInstance().preloadInterstitial(App.getContext(), "apply", this.thirdUnitId, false, new ThirdAdCallback(this));
    }

    private void loadSecondAd() {

        AdManager.getInstance().preloadInterstitial(App.getContext(), "apply", this.secondUnitId, false, new SecondAdCallback(this));
    }

    private ApplyAdLoader() {

    }

    // Once all three units have failed, falls back to the configured theme-apply unit.
    final void onAdError() {

        int remaining = this.errorCount.decrementAndGet();
        Log.d("ApplyAdLoader", "errorCount = " + remaining);
        if (remaining == 0) {
            AdManager.getInstance().preloadInterstitial(App.getContext(), "apply", AdUnitManager.getInstance().getAdUnitIdFor(AdPlacement.Native_Theme_Apply.ordinal()), false, new ExhaustedAdCallback(this));
        }
    }

    /**
     * Resets the failure count before starting the loads, so failures from an earlier round do not
     * count toward this round's fallback.
     */
    public void reload() {

        this.errorCount.set(3);
        this.loadFirstAd();
        this.loadSecondAd();
        this.loadThirdAd();
    }

    private void loadFirstAd() {

        AdManager.getInstance().preloadInterstitial(App.getContext(), "apply", this.firstUnitId, false, new FirstAdCallback(this));
    }

    public static ApplyAdLoader getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * Hands out each loaded unit id at most once, preferring unit 1, then 2, then 3. For example,
     * with units 1 and 3 loaded, successive calls return the first id, then the third id, then
     * null.
     */
    public String takeApplyAdId() {

        if (this.applyAdTypes.containsKey("1")) {
            Log.d("ApplyAdLoader", "applyAdType = 1");
            this.applyAdTypes.remove("1");
            return this.firstUnitId;
        } else if (this.applyAdTypes.containsKey("2")) {
            Log.d("ApplyAdLoader", "applyAdType = 2");
            this.applyAdTypes.remove("2");
            return this.secondUnitId;
        } else if (!this.applyAdTypes.containsKey("3")) {
            return null;
        } else {
            Log.d("ApplyAdLoader", "applyAdType = 3");
            this.applyAdTypes.remove("3");
            return this.thirdUnitId;
        }
    }

    private static class SingletonHolder {
        private static final ApplyAdLoader instance = new ApplyAdLoader();

        private SingletonHolder() {

        }
    }
}
