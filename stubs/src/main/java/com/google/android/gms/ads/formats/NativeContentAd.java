/*
 * Built from three texts, unlike the library's abstract class; logo always null.
 */
package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad service's content native ad: plain texts and no logo image.
 */
public class NativeContentAd extends NativeAd {

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public NativeAd.Image getLogo() {
        return null;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getBody() {
        return body;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
