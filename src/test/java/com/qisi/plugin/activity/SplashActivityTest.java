/*
 * Launches SplashActivity with a keyboard package installed and checks which page it opens next.
 * Online, it opens TabThemeActivity with an ad id extra. With no active network, it shows the
 * out_of_network toast and still opens that page after its wait. launch drives the activity
 * through setup, advances the main looper by the given time and returns the intent the activity
 * started.
 */
package com.qisi.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.ads.apply.AdManager;
import app.keyboard.theme.InstalledPackages;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Context context;

    @Before
    public void installKeyboard() {
        context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.guli.inputmethod";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Both the package manager and InstalledPackages must list the keyboard. The list is
        // cleared first so packages left by earlier tests do not count.
        shadowOf(context.getPackageManager()).installPackage(info);
        InstalledPackages.getInstance().getPackages().clear();
        InstalledPackages.getInstance().addPackage(info.packageName);
        // An opening ad loaded by an earlier test would skip the splash's own load.
        AdManager.state = AdManager.AdState.IDLE;
    }

    private Intent launch(long millis) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onlineSplashOpensThemePageWithTheOpeningAd() {
        // Online, 100 ms of looper time is enough for the next page to start.
        Intent next = launch(100);
        assertEquals(TabThemeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("ad_id"));
    }

    @Test
    public void offlineSplashToastsAndMovesOnAfterThreeSeconds() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // 3100 ms is just past the three-second wait named by the test.
        Intent next = launch(3100);
        assertEquals(context.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        assertEquals(TabThemeActivity.class.getName(), next.getComponent().getClassName());
    }
}
