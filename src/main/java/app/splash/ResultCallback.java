/*
 * Ad manager callback for the store guide: only onClosed acts, sending the owner back to the main
 * screen; ready, loaded and failed events are ignored.
 */
package app.splash;

import app.ads.apply.AdManager.AdManagerCallback;

class ResultCallback implements AdManagerCallback {

    final StoreGuideFragment owner;

    ResultCallback(final StoreGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onLoaded(final Object result) {
    }

    @Override
    public void onClosed() {
        owner.returnToMain();
    }

    @Override
    public void onFailed(final String error) {
    }
}
