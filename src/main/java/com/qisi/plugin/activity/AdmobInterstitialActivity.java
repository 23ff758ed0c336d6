/*
 * Shows the native ad held by AdHelper as a full-screen page. onCreate inflates the ad item
 * layout, lets AdHelper build the ad view around it and shows that view. The close control
 * finishes the activity, and onDestroy then reports the close to AdManager.
 */
package com.qisi.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ads.apply.AdHelper;
import app.ads.apply.AdManager;

import com.ikeyboard.theme.dark.cross.R;

/**
 * Shows the native ad AdHelper holds full screen, with a close control; closing tells AdManager.
 */
public class AdmobInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View itemView = getLayoutInflater().inflate(R.layout.native_ad_item, null);
        View adView = AdHelper.buildNativeAdView(this, AdHelper.getInstance().getNativeAd(), itemView);
        // With no ad view there is nothing to show, so the activity finishes at once. onDestroy
        // still sees isFinishing and reports the close.
        if (adView == null) {
            finish();
            return;
        }
        itemView.findViewById(R.id.nativeAdClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(adView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated activity is not closed.
        if (isFinishing()) {
            AdManager.getInstance().onInterstitialClosed();
        }
    }
}
