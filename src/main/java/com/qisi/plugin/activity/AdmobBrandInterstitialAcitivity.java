package com.qisi.plugin.activity;

/**
 * The brand interstitial; shown and closed like AdmobInterstitialActivity.
 */
public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {
}
