/*
 * Links ApplyAdLoader's second unit request to the loader. Success records key "2" with the second
 * unit id in applyAdTypes; failure counts toward the fallback through onAdError.
 */
package app.ads.apply;

class SecondAdCallback implements AdManager.AdManagerCallback {

    final ApplyAdLoader loader;

    SecondAdCallback(ApplyAdLoader applyAdLoader) {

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

        loader.applyAdTypes.put("2", this.loader.secondUnitId);
    }

    @Override
    public void onReady() {

    }
}
