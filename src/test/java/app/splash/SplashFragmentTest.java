/*
 * Drives SplashActivity under Robolectric with the main looper clock advanced by hand. The tests
 * check the loading frames, the progress bar, the status texts, how the opening ad reaches the
 * theme page, and what closing system dialogs does. Before each test, installKeyboard records a
 * keyboard as installed and resets the static ad state to IDLE, so the splash follows its
 * installed-keyboard path. launch can remove the active network to keep the activity offline.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.apply.AdManager;
import app.keyboard.theme.InstalledPackages;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.activity.AdmobInterstitialActivity;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    private Context context;

    @Before
    public void installKeyboard() {
        context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.guli.inputmethod";
        shadowOf(context.getPackageManager()).installPackage(info);
        InstalledPackages.getInstance().getPackages().clear();
        InstalledPackages.getInstance().addPackage(info.packageName);
        // Static state shared by all tests, so it is reset each time.
        AdManager.state = AdManager.AdState.IDLE;
    }

    private SplashActivity launch(boolean online) {
        if (!online) {
            // A null active network makes the activity see itself as offline.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        // A running logo turn would move the clock on by itself.
        ShadowChoreographer.setPaused(true);
        // setup runs create, start and resume, so the splash is running when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the span and moves the clock on by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void framesProgressAndStatusTextsAdvance() {
        SplashActivity activity = launch(false);
        TextView status = activity.findViewById(R.id.tv_status);
        ImageView loading = activity.findViewById(R.id.iv_loading);
        ProgressBar bar = activity.findViewById(R.id.pb_loading);
        Drawable firstFrame = loading.getDrawable();
        List<String> texts = new ArrayList<>();
        texts.add(status.getText().toString());
        // 95 steps of 30 ms cover 2850 ms; a text is recorded only when it differs from the last
        // one, so the list ends up holding each distinct status once, in order.
        for (int i = 0; i < 95; i++) {
            idle(30);
            if (!texts.get(texts.size() - 1).equals(status.getText().toString())) {
                texts.add(status.getText().toString());
            }
        }
        assertEquals(Arrays.asList(context.getString(R.string.check_progress_1),
                context.getString(R.string.check_progress_2),
                context.getString(R.string.check_progress_3)), texts);
        // After 2850 ms the bar is past 80, and the percentage label shows the same value.
        assertTrue(bar.getProgress() > 80);
        assertEquals(bar.getProgress() + "%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertNotSame(firstFrame, loading.getDrawable());
        // Offline, nothing has been started within that time.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadedOpeningAdIsPassedOnAndShownByTheThemePage() {
        SplashActivity activity = launch(true);
        // Online, 100 ms is enough for the splash to start TabThemeActivity with the ad id as an
        // extra.
        idle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabThemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(context.getString(R.string.admob_native_id_theme_apply_1), next.getStringExtra("ad_id"));
        // Building the theme page from that intent makes it start the interstitial activity.
        TabThemeActivity page = Robolectric.buildActivity(TabThemeActivity.class, next).setup().get();
        assertEquals(AdmobInterstitialActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeSystemDialogsKeepsTheSplashFromOpeningTheMainScreen() {
        SplashActivity activity = launch(false);
        // After this broadcast, even 3500 ms (more than the 2850 ms the first test runs through)
        // starts no activity.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(3500);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
