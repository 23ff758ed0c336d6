/*
 * Links ApplyAdLoader's first unit request to the loader. Success records key "1" with the first
 * unit id in applyAdTypes; failure counts toward the fallback through onAdError.
 */
package app.ads.apply;

class FirstAdCallback implements AdManager.AdManagerCallback {

    final ApplyAdLoader loader;

    FirstAdCallback(ApplyAdLoader applyAdLoader) {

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

        loader.applyAdTypes.put("1", this.loader.firstUnitId);
    }

    @Override
    public void onReady() {

    }
}
