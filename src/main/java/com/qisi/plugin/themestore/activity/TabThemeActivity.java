/*
 * Builds the theme screen around an Apply button and, on opening, shows an interstitial for the
 * "ad_id" extra when the ad policy allows it. Apply first refreshes the keyboard state from
 * ThemeManager. States 0 and 1 overlay the store guide and stop there. Any other state picks one
 * AdHandler: the default handler when ads are off in AdConfig, and otherwise a handler chosen by
 * state. The chosen handler is kept in a field so the ad-closed callback can dismiss it.
 */
package com.qisi.plugin.themestore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ads.ActivityAdHandler;
import app.ads.DefaultAdHandler;
import app.ads.InterstitialAdHandler;
import app.ads.ReceiverAdHandler;
import app.ads.apply.AdEventListener;
import app.ads.apply.AdPolicy;
import app.ads.apply.DefaultAdLoader;
import app.config.AdConfig;
import app.keyboard.theme.StateHolder;
import app.keyboard.theme.ThemeManager;
import app.loader.contract.AdHandler;
import app.splash.StoreGuideFragment;

import com.ikeyboard.theme.dark.cross.R;

/**
 * The theme page: icon, name and Apply. Shows the opening ad named by "ad_id"; Apply picks the ad
 * handler for the keyboard state, or the store guide while no keyboard is installed. The
 * checkout page comes back here under request 102.
 */
public class TabThemeActivity extends Activity {

    /**
     * Replaced on every Apply tap. The close listener reads this field when the ad closes, so it
     * dismisses the handler stored most recently.
     */
    private AdHandler adHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_theme);
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });

        // This is null when the extra is absent. canShowAd alone decides whether anything is
        // shown.
        String adId = getIntent().getStringExtra("ad_id");
        AdPolicy policy = new DefaultAdLoader();
        if (policy.canShowAd(adId)) {
            // Closing the opening ad needs no follow-up, so the callback is empty.
            policy.showInterstitial(new AdEventListener() {
                @Override
                public void onAdClosed() {
                }
            }, adId);
        }
    }

    private void apply() {
        StateHolder state = ThemeManager.getInstance().updateState(this);
        // For these two states no handler is made, and the guide fragment is added over the whole
        // content view.
        if (state.getState() == 0 || state.getState() == 1) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new StoreGuideFragment()).commit();
            return;
        }
        AdPolicy policy = new DefaultAdLoader();
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onAdClosed() {
                adHandler.dismiss();
            }
        };
        // The order matters: ads switched off wins over every state. After that, state 4 and state
        // 3 have their own handlers, and every other state falls to the plain interstitial
        // handler.
        if (!AdConfig.getInstance().enabled) {
            adHandler = new DefaultAdHandler(state);
        } else if (state.getState() == 4) {
            adHandler = new ReceiverAdHandler(state, policy, listener);
        } else if (state.getState() == 3) {
            adHandler = new ActivityAdHandler(state, policy, listener);
        } else {
            adHandler = new InterstitialAdHandler(state, policy, listener);
        }
        // The handler is stored before show() runs, so the listener finds it when the ad closes.
        adHandler.show(this, "apply");
    }
}
