package app.ads.apply;

import android.os.Handler;
import android.os.Looper;

import app.analytics.EventTracker;
import app.report.realtime.ReportClient;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.App;

import java.util.HashMap;

/**
 * Loads the opening ad from three units at once. Unit one is reported as soon as it loads
 * (LoaderCallback); units two and three only record their results, which FallbackRunnable
 * reports three seconds after load while unit one has not loaded. All three failing reports
 * onAdFailed.
 */
public class OpenAdLoader {

    public interface OpenAdCallback {
        void onAdLoaded(Object ad, String unitId);

        void onAdFailed(String error);
    }

    private final String placement;

    /**
     * Each unit's load state starts at 0; the callbacks set 1 or 2.
     */
    OpenAdUnit unitOne;
    OpenAdUnit unitTwo;
    OpenAdUnit unitThree;

    long startTime;

    OpenAdCallback callback;

    /**
     * secondResult and thirdResult are written by BackupCallback.onLoaded, chosen by its index.
     */
    Object firstResult;
    Object secondResult;
    Object thirdResult;

    /**
     * Unit ids of the loaded units by index "1" to "3"; null until one loads.
     */
    HashMap<String, String> loadedUnitIds;

    Handler handler;

    public OpenAdLoader(String placement) {
        this.placement = placement;
        unitOne = new OpenAdUnit(App.getContext().getString(R.string.admob_native_id_theme_apply_1));
        unitTwo = new OpenAdUnit(App.getContext().getString(R.string.admob_native_id_theme_apply_2));
        unitThree = new OpenAdUnit(App.getContext().getString(R.string.banner_ad_unit_id));
    }

    public void setCallback(OpenAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        startTime = System.currentTimeMillis();
        // Bound to the main looper, so the fallback runs on the main thread whichever thread calls
        // load.
        handler = new Handler(Looper.getMainLooper());
        // Posted before any request starts, so the three seconds count from the start of loading.
        handler.postDelayed(new FallbackRunnable(this), 3000);
        AdManager manager = AdManager.getInstance();
        // showWhenLoaded is false for all three, so no unit opens an interstitial on load; each ad
        // waits in AdManager's queue under its unit id.
        manager.preloadInterstitial(App.getContext(), placement, unitOne.getUnitId(), false, new LoaderCallback(this));
        manager.preloadInterstitial(App.getContext(), placement, unitTwo.getUnitId(), false, new BackupCallback(unitTwo, "2"));
        manager.preloadInterstitial(App.getContext(), placement, unitThree.getUnitId(), false, new BackupCallback(unitThree, "3"));
    }

    /**
     * Stops every later report; loads still running end unheard.
     */
    public void release() {
        // With callback null, checkAllFailed no longer reports, since it tests for it.
        callback = null;
        if (handler != null) {
            // A null token removes every pending post, the fallback included.
            handler.removeCallbacksAndMessages(null);
        }
    }

    void reportAdLoaded(String unitId, String index) {
        ReportClient.EventExtras extras = new ReportClient.EventExtras();
        extras.put("unit_id", unitId);
        extras.put("index", index);
        EventTracker.logItemIfAgreed(App.getContext(), placement, "open_ad_loaded", extras);
    }

    /**
     * Reports onAdFailed once all three units have failed.
     */
    void checkAllFailed() {
        // State 2 is failed; any unit still at 0 or loaded at 1 keeps this from reporting.
        if (unitOne.getLoadState() == 2 && unitTwo.getLoadState() == 2 && unitThree.getLoadState() == 2
                && callback != null) {
            // Cancels the pending fallback so it cannot report after the failure.
            handler.removeCallbacksAndMessages(null);
            callback.onAdFailed("all units failed");
        }
    }

    /**
     * Records the result of unit two or three for the fallback.
     */
    private class BackupCallback implements AdManager.AdManagerCallback {

        private final OpenAdUnit unit;
        private final String index;

        BackupCallback(OpenAdUnit unit, String index) {
            this.unit = unit;
            this.index = index;
        }

        @Override
        public void onFailed(String reason) {
            // Marked before the check so this unit already counts among the failed ones.
            unit.setLoadState(2);
            checkAllFailed();
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onLoaded(Object ad) {
            // Index "2" fills secondResult; any other index, only "3" here, fills thirdResult.
            if ("2".equals(index)) {
                secondResult = ad;
            } else {
                thirdResult = ad;
            }
            unit.setLoadState(1);
            // Created on the first backup load and shared, e.g. {"2"=unit two's id, "3"=unit
            // three's id} once both have loaded.
            if (loadedUnitIds == null) {
                loadedUnitIds = new HashMap<>();
            }
            loadedUnitIds.put(index, unit.getUnitId());
        }

        @Override
        public void onReady() {
        }
    }
}
