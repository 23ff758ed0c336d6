/*
 * Checks where MarketLauncher.showThemeWithSource sends the user. The two PackageIds packages open
 * the store app on a details page carrying a referrer, while any other installed package is
 * launched directly.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.keyboard.config.PackageIds;
import app.keyboard.theme.ThemeManagerTest;
import com.ikeyboard.theme.dark.cross.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class MarketLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void namedKeyboardsGetStoreLinkOthersOpenDirectly() throws Exception {
        for (String pkg : new String[]{PackageIds.pkgFirst, PackageIds.pkgSecond}) {
            MarketLauncher.showThemeWithSource(pkg, app, "src");
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals("com.android.vending", store.getComponent().getPackageName());
            // The referrer is written already encoded (%3D for =, %26 for &). It carries the
            // source, the app name encoded by URLEncoder, campaign theme, an empty term, this
            // app's package name as content and a trailing %26.
            assertEquals("https://play.google.com/store/apps/details?id=" + pkg
                    + "&referrer=utm_source%3Dsrc%26utm_medium%3D" + URLEncoder.encode(app.getString(R.string.app_name), "UTF-8")
                    + "%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3D" + app.getPackageName() + "%26", store.getDataString());
        }

        ThemeManagerTest.install("k.other", 1);
        MarketLauncher.showThemeWithSource("k.other", app, "src");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("k.other.Main", open.getComponent().getClassName());
        assertEquals("splash", open.getStringExtra("from"));
        // NEW_TASK is needed because the launch starts from the application context, not an
        // activity.
        assertNotEquals(0, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
