/*
 * Links ApplyAdLoader's third unit request to the loader. Success records key "3" with the third
 * unit id in applyAdTypes; failure counts toward the fallback through onAdError.
 */
package app.ads.apply;

class ThirdAdCallback implements AdManager.AdManagerCallback {
    final ApplyAdLoader loader;

    ThirdAdCallback(ApplyAdLoader applyAdLoader) {

        this.loader = applyAdLoader;
    }

    @Override
    public void onFailed(String reason) {

        this.loader.onAdError();
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onLoaded(Object object) {

        loader.applyAdTypes.put("3", this.loader.thirdUnitId);
    }

    @Override
    public void onReady() {

    }
}
