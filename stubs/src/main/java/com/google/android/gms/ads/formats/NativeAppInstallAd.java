package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad service's app-install native ad. The stand-in loader serves none.
 */
public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getBody();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
