/*
 * Receives the splash open-ad load result. A failure only records the shared state, so the splash
 * timeout still moves on. On success the ad id is stored before navigating, so the intent can
 * carry it.
 */
package app.splash;

import app.ads.apply.OpenAdLoader;

import app.ads.apply.AdManager;

class LoaderCallback implements OpenAdLoader.OpenAdCallback {

    final SplashFragment owner;

    LoaderCallback(final SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(final Object result, final String adId) {
        AdManager.state = AdManager.AdState.LOADED;
        owner.cancelAnimations();
        owner.unregisterAdReceiver();
        owner.adId = adId;
        owner.navigateToMain();
    }

    @Override
    public void onAdFailed(final String error) {
        AdManager.state = AdManager.AdState.FAILED;
    }
}
