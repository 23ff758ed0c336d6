package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad listener: hears how an ad request ends. Every event does
 * nothing here; the stand-in loader only reports failures through onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
