/*
 * Receives the first unit's result for OpenAdLoader, where load state 1 marks a loaded unit and
 * state 2 a failed one. On success it stores the ad, records the unit id under "1" and delivers it
 * to the callback at once. On failure it either falls back to units two and three, or, within the
 * first three seconds, leaves the decision to checkAllFailed.
 */
package app.ads.apply;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.App;

import java.util.HashMap;

class LoaderCallback implements AdManager.AdManagerCallback {
    final OpenAdLoader loader;

    LoaderCallback(OpenAdLoader openAdLoader) {
        this.loader = openAdLoader;
    }

    @Override
    public void onFailed(String reason) {

        if (this.loader.unitOne != null) {
            this.loader.unitOne.setLoadState(2);
        }
        // After three seconds, fall back to the second or third unit; before that, keep waiting.
        if (System.currentTimeMillis() - this.loader.startTime > 3000) {
            // For example, a failure 3500 ms after startTime with unit two in state 1 delivers
            // secondResult. If unit two has not loaded, unit three decides. Nothing is delivered
            // if unitTwo is null or unit three is still pending.
            if (this.loader.unitTwo != null) {
                String unitId = "";
                if (this.loader.unitTwo.getLoadState() == 1) {
                    if (this.loader.unitTwo != null) {
                        unitId = this.loader.unitTwo.getUnitId();
                    }
                    this.loader.reportAdLoaded(unitId, "2");
                    if (this.loader.callback != null) {
                        this.loader.callback.onAdLoaded(this.loader.secondResult, unitId);
                    }
                } else if (this.loader.unitThree != null) {
                    if (this.loader.unitThree.getLoadState() == 1) {
                        if (this.loader.unitThree != null) {
                            unitId = this.loader.unitThree.getUnitId();
                        }
                        this.loader.reportAdLoaded(unitId, "3");
                        if (this.loader.callback != null) {
                            this.loader.callback.onAdLoaded(this.loader.thirdResult, unitId);
                        }
                    } else if (this.loader.unitThree.getLoadState() == 2) {
                        // Both fallback units have failed, so the banner unit id is reported under
                        // "3" and the callback receives the failure reason.
                        this.loader.reportAdLoaded(App.getContext().getString(R.string.banner_ad_unit_id), "3");
                        if (this.loader.callback != null) {
                            this.loader.callback.onAdFailed(reason);
                        }
                    }
                }
            }
        } else {
            this.loader.checkAllFailed();
        }
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onLoaded(Object object) {

        String unitId;
        this.loader.firstResult = object;
        if (this.loader.unitOne != null) {
            this.loader.unitOne.setLoadState(1);
        }
        if (this.loader.unitOne != null) {
            unitId = this.loader.unitOne.getUnitId();
        } else {
            unitId = "";
        }
        this.loader.reportAdLoaded(unitId, "1");
        if (this.loader.callback != null) {
            // The map is created lazily, and it is filled only when a callback is present.
            if (this.loader.loadedUnitIds == null) {
                this.loader.loadedUnitIds = new HashMap<>();
            }
            this.loader.loadedUnitIds.put("1", unitId);
            // Clears anything queued on the loader's handler before delivering, so a pending task
            // there cannot run after this result.
            if (this.loader.handler != null) {
                this.loader.handler.removeCallbacksAndMessages(null);
            }
            this.loader.callback.onAdLoaded(object, unitId);
        }
        this.loader.checkAllFailed();
    }

    @Override
    public void onReady() {

    }
}
