/*
 * Checks what the apply button on TabThemeActivity does once a keyboard package is installed and
 * ads are on. After a launch through SplashActivity, the theme page first shows the opening ad.
 * Apply then shows an apply ad, and once that is closed, the keyboard starts. When the keyboard is
 * already the enabled default input method and no apply ad is queued, apply opens CheckOutActivity
 * for a result instead. apply and closeAd wrap the click, the looper idle and the closing of an
 * AdmobInterstitialActivity page.
 */
package com.qisi.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.ads.apply.AdManager;
import app.ads.apply.ApplyAdLoader;
import app.config.AdConfig;
import app.keyboard.theme.InstalledPackages;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.activity.AdmobInterstitialActivity;
import com.qisi.plugin.activity.CheckOutActivity;
import com.qisi.plugin.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TabThemeActivityTest {

    private static final String KEYBOARD = "com.guli.inputmethod";

    private Context context;

    @Before
    public void installKeyboard() {
        context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        shadowOf(context.getPackageManager()).installPackage(info);
        InstalledPackages.getInstance().getPackages().clear();
        InstalledPackages.getInstance().addPackage(KEYBOARD);
        // Ads are switched on here because the AdConfig singleton keeps whatever an earlier test
        // set.
        AdConfig.getInstance().enabled = true;
    }

    private TabThemeActivity apply() {
        TabThemeActivity activity = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        activity.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Expects exactly one started activity, the interstitial. It opens that page from the intent,
     * clicks its close button and destroys it; the first test expects the keyboard launch only
     * after this.
     */
    private void closeAd(Activity activity) {
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ActivityController<AdmobInterstitialActivity> page =
                Robolectric.buildActivity(AdmobInterstitialActivity.class, ad).setup();
        page.get().findViewById(R.id.nativeAdClose).performClick();
        page.destroy();
    }

    @Test
    public void firstApplyAfterTheLaunchShowsAnApplyAdAndLaunchesTheKeyboardWhenItCloses() {
        // An idle ad state makes the splash load its own opening ad.
        AdManager.state = AdManager.AdState.IDLE;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent themePage = shadowOf(splash).getNextStartedActivity();
        TabThemeActivity activity = Robolectric.buildActivity(TabThemeActivity.class, themePage).setup().get();
        // The theme page opened from the splash shows the opening ad first.
        closeAd(activity);
        activity.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        closeAd(activity);
        assertEquals(KEYBOARD, shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void applyWithTheKeyboardInUseEndsOnTheCheckOutPage() {
        // Takes every queued apply ad id, so the apply click finds none.
        while (ApplyAdLoader.getInstance().takeApplyAdId() != null) {
        }
        // Registers the keyboard as an enabled input method and makes it the default, so the app
        // finds it already in use.
        InputMethodInfo ime = new InputMethodInfo(KEYBOARD, KEYBOARD + ".Ime", "Keyboard", null);
        shadowOf(context.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        ShadowActivity.IntentForResult checkOut = shadowOf(apply()).getNextStartedActivityForResult();
        // 102 is the request code the page uses when it starts CheckOutActivity.
        assertEquals(102, checkOut.requestCode);
        assertEquals(CheckOutActivity.class.getName(), checkOut.intent.getComponent().getClassName());
        CheckOutActivity page = Robolectric.buildActivity(CheckOutActivity.class, checkOut.intent).setup().get();
        // Clicking OK must set RESULT_OK and finish the checkout page.
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
