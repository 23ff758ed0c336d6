/*
 * Handles the request that ApplyAdLoader makes after its three units fail. Success records key "3"
 * in applyAdTypes. Failure pushes the counter below zero, so no further fallback starts.
 */
package app.ads.apply;

class ExhaustedAdCallback implements AdManager.AdManagerCallback {

    final ApplyAdLoader loader;

    ExhaustedAdCallback(ApplyAdLoader applyAdLoader) {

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
