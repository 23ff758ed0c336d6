/*
 * Checks that LauncherDispatcher picks a different launch action for each StateHolder state and
 * keyboard type. Results are read from the broadcasts and activity starts that Robolectric
 * records. The test walks states 4 down to 1 against a package installed with
 * ThemeManagerTest.install, then checks how LauncherFactory caches its launchers.
 */
package app.keyboard.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.keyboard.config.PackageIds;
import app.keyboard.theme.StateHolder;
import app.keyboard.theme.ThemeManagerTest;
import app.keyboard.type.KeyboardType;
import com.ikeyboard.theme.dark.cross.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherDispatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Returns the most recent broadcast; with none recorded, get(-1) throws.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowApp.getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void eachStateGetsItsLauncher() {
        String kb = "k.board";
        // install gives the package a launcher activity named kb + ".Main", which state 3 then
        // starts.
        ThemeManagerTest.install(kb, 1);

        // State 4 sends a broadcast whose action is the keyboard package and which carries this
        // app's package and name; show_toast is false here and true only through launchWithToast.
        LauncherDispatcher.launchFor(app, new StateHolder(4, kb, KeyboardType.MAIN_KEYBOARD));
        Intent theme = lastBroadcast();
        assertEquals(kb, theme.getAction());
        assertEquals(app.getPackageName(), theme.getStringExtra("themepackname"));
        assertEquals(app.getString(R.string.app_name), theme.getStringExtra("themename"));
        assertFalse(theme.getBooleanExtra("show_toast", true));
        LauncherDispatcher.launchWithToast(app, kb);
        assertTrue(lastBroadcast().getBooleanExtra("show_toast", false));

        // State 3 with a main keyboard starts that keyboard's own launcher activity, flagged
        // fromtheme.
        LauncherDispatcher.launchFor(app, new StateHolder(3, kb, KeyboardType.MAIN_KEYBOARD));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(kb + ".Main", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromtheme", false));

        // State 3 with a pre-install keyboard opens the setup wizard action inside that package
        // instead.
        LauncherDispatcher.launchFor(app, new StateHolder(3, kb, KeyboardType.PRE_INSTALL_KEYBOARD));
        started = shadowApp.getNextStartedActivity();
        assertEquals("com.kikatech.keyboard.kika.action.SETUP_WIZARD", started.getAction());
        assertEquals(kb, started.getPackage());

        String old = PackageIds.pkgSecond;
        // State 2 opens the store page for the package, with a referrer appended.
        LauncherDispatcher.launchFor(app, new StateHolder(2, old, KeyboardType.MAIN_KEYBOARD));
        started = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + old + "&referrer="));

        // State 1 starts nothing at all.
        LauncherDispatcher.launchFor(app, new StateHolder(1, old, KeyboardType.MAIN_KEYBOARD));
        assertNull(shadowApp.getNextStartedActivity());
        // obtain returns one cached instance for the same state and class, but separate instances
        // for different states.
        assertSame(LauncherFactory.obtain(2, AllPackLauncher.class), LauncherFactory.obtain(2, AllPackLauncher.class));
        assertNotSame(LauncherFactory.obtain(1, IdleLauncher.class), LauncherFactory.obtain(5, IdleLauncher.class));
    }
}
