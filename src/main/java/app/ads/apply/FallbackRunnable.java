/*
 * Delivers the result of OpenAdLoader's second or third unit to its callback when the first unit
 * has not reached load state 1. It passes a null ad object together with the unit id recorded in
 * loadedUnitIds.
 */
package app.ads.apply;

class FallbackRunnable implements Runnable {
    final OpenAdLoader loader;

    FallbackRunnable(OpenAdLoader openAdLoader) {
        loader = openAdLoader;
    }

    // If the first unit has not loaded, delivers the second or third unit's result instead.
    @Override
    public void run() {

        String result;
        if (this.loader.unitOne != null && this.loader.unitOne.getLoadState() != 1 && this.loader.loadedUnitIds != null) {
            if (this.loader.loadedUnitIds.containsKey("2")) {
                if (this.loader.callback != null) {
                    result = this.loader.loadedUnitIds.get("2");
                    this.loader.reportAdLoaded(result, "2");
                    this.loader.callback.onAdLoaded(null, result);
                    return;
                }
                // If unit 2 is recorded but there is no callback, it returns here without trying
                // unit 3.
                return;
            }
            if (this.loader.loadedUnitIds.containsKey("3") && this.loader.callback != null) {
                result = this.loader.loadedUnitIds.get("3");
                this.loader.reportAdLoaded(result, "3");
                this.loader.callback.onAdLoaded(null, result);
            }
        }
    }
}
