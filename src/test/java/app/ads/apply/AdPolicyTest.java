/*
 * Tests DefaultAdLoader as an AdPolicy backed by the ApplyAdLoader and AdManager singletons.
 * canShowAd is checked before and after loading and with ads off. A shown interstitial is driven
 * through its activity to check the native-ad views, the close button and the listener. Both
 * singletons are shared, so every test empties their ready units first and turns ads back on
 * afterwards.
 */
package app.ads.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.config.AdConfig;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.activity.AdmobInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdPolicyTest {

    private final AdPolicy policy = new DefaultAdLoader();
    private final ApplyAdLoader applyAds = ApplyAdLoader.getInstance();
    private int closed;

    @Before
    public void clearAds() {
        // Empties the ready unit types and the loaded ads, so no test sees an ad left over from an
        // earlier test.
        applyAds.applyAdTypes.clear();
        AdManager.getInstance().loadedAds.clear();
    }

    @After
    public void adsOn() {
        // AdConfig is a process-wide singleton, so the switch turned off in one test is turned
        // back on here for the next.
        AdConfig.getInstance().enabled = true;
    }

    private void loadApplyAds() {
        applyAds.reload();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applyAdCanShowOnlyWhenReadyAndAdsOn() {
        // Nothing has been loaded yet, so there is no ad to show.
        assertFalse(policy.canShowAd("apply"));
        loadApplyAds();
        assertTrue(policy.canShowAd("apply"));
        assertFalse(policy.canShowAd(""));
        // With ads switched off, a ready ad is refused as well.
        AdConfig.getInstance().enabled = false;
        assertFalse(policy.canShowAd("apply"));
    }

    @Test
    public void interstitialShowsTheNativeAdAndClosingTellsTheListener() {
        loadApplyAds();
        // Returns true because a ready ad was found and its activity was started.
        assertTrue(policy.showInterstitial(new AdEventListener() {
            @Override
            public void onAdClosed() {
                closed++;
            }
        }, "apply"));

        Application app = RuntimeEnvironment.getApplication();
        // The activity is started from the application context, so it is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobInterstitialActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent so the activity receives the extras that the ad loader
        // set.
        ActivityController<AdmobInterstitialActivity> controller =
                Robolectric.buildActivity(AdmobInterstitialActivity.class, started).setup();
        AdmobInterstitialActivity activity = controller.get();
        // The title, body and call-to-action must each be visible and non-empty.
        for (int id : new int[]{R.id.nativeAdTitle, R.id.nativeAdBody, R.id.nativeAdCallToAction}) {
            TextView view = activity.findViewById(id);
            assertTrue(view.isShown());
            assertFalse(view.getText().toString().isEmpty());
        }
        // The first apply unit is handed out first.
        TextView title = activity.findViewById(R.id.nativeAdTitle);
        assertTrue(title.getText().toString().contains(applyAds.firstUnitId));

        // The close button only finishes the activity; the listener is not called yet.
        activity.findViewById(R.id.nativeAdClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, closed);
        // The listener fires once the activity is destroyed, so closed moves from 0 to 1 only
        // here.
        controller.pause().stop().destroy();
        assertEquals(1, closed);
        // The shown unit has been used up and no longer counts as ready.
        assertFalse(policy.canShowAd(applyAds.firstUnitId));
    }

    @Test
    public void noReadyAdShowsNothing() {
        // A null listener is accepted when nothing is ready. The call returns false and starts no
        // activity.
        assertFalse(policy.showInterstitial(null, "apply"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
