package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the ad service's native ad options: the AdChoices corner constants; the stand-in
 * ads carry no AdChoices mark or images, so the options are not kept.
 */
public class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    private NativeAdOptions() {
    }

    public static class Builder {

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
