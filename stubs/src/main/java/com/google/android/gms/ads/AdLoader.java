package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the ad service's native ad loader. No server is asked: loadAd answers on the main
 * looper, failing a unit id that does not start with "ca-app-pub-" and otherwise handing the
 * content-ad listener a plain content ad made from the unit id.
 */
public class AdLoader {

    /** Failure code passed for a malformed unit id. */
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final String unitId;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        unitId = builder.unitId;
        contentAdListener = builder.contentAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the prefix is checked here; the ad service also fails well-formed ids it
                // does not know.
                if (unitId == null || !unitId.startsWith("ca-app-pub-")) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                } else if (contentAdListener != null) {
                    contentAdListener.onContentAdLoaded(new NativeContentAd("Ad " + unitId,
                            "Served for unit " + unitId, "Open"));
                }
            }
        });
    }

    public static class Builder {

        private final String unitId;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        /** The stand-in serves content ads only, so this listener is never called. */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here; the ad service applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
