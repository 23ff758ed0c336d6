package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's content ad container. The stand-in tracks no clicks, so the asset
 * views are only accepted.
 */
public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setLogoView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setMediaView(MediaView view) {
    }
}
