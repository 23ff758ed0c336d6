package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's video options; the stand-in serves no video, so they are not kept.
 */
public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
