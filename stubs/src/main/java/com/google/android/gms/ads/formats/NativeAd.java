package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad service's native ad base type.
 */
public abstract class NativeAd {

    /** An image of an ad, such as its icon or logo. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
