package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's native ad container: a frame holding the ad's views. The stand-in
 * tracks no impressions or clicks, so the registered ad is only accepted.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
    }
}
