/*
 * Picks a Launcher and runs it for a package. launchFor switches on the holder's state, and also
 * checks the keyboard type in state 3 and the FeatureFlags in state 4. It gets the instance from
 * LauncherFactory, keyed by state and class, and calls the two-argument launch with the holder's
 * package name. launchWithToast ignores state, applies the same flag order under key 4, and calls
 * the three-argument launch with show_toast set.
 */
package app.keyboard.launcher;

import app.keyboard.theme.StateHolder;
import app.keyboard.type.KeyboardType;
import app.keyboard.config.FeatureFlags;
import app.keyboard.launcher.external.EmojiBroadcastLauncher;
import app.keyboard.launcher.external.StickerLauncher;
import app.keyboard.launcher.external.ThemeBroadcastLauncher;
import app.keyboard.launcher.external.ThirdSoundLauncher;
import app.keyboard.launcher.theme.ThemeActivityLauncher;
import app.keyboard.launcher.theme.ThemeSetupLauncher;

import android.content.Context;
import android.os.Bundle;

public class LauncherDispatcher {

    public static void launchFor(Context context, StateHolder stateHolder) {
        // stateHolder must be non-null. getType is read for every state but is only used in case
        // 3.
        int state = stateHolder.getState();
        KeyboardType type = stateHolder.getType();
        Launcher l;

        // State 1 uses a launcher that does nothing; any other unlisted state gets NoopLauncher.
        switch(state) {
            case 1:
                l = LauncherFactory.obtain(state, IdleLauncher.class);
                break;
            case 2:
                l = LauncherFactory.obtain(state, AllPackLauncher.class);
                break;
            case 3:
                // type must be non-null here or equals throws NullPointerException. Only
                // PRE_INSTALL_KEYBOARD gets the setup wizard; every other type gets the launch
                // activity.
                if(type.equals(KeyboardType.PRE_INSTALL_KEYBOARD))
                    l = LauncherFactory.obtain(state, ThemeSetupLauncher.class);
                else
                    l = LauncherFactory.obtain(state, ThemeActivityLauncher.class);
                break;
            // Checked in the order themeBroadcast, emojiBroadcast, thirdSound, sticker, which
            // matches the order in launchWithToast; with no flag set, nothing is launched.
            case 4:
                // Priority order based on active flag
                if (FeatureFlags.isThemeBroadcast())
                    l = LauncherFactory.obtain(state, ThemeBroadcastLauncher.class);
                else if (FeatureFlags.isEmojiBroadcast())
                    l = LauncherFactory.obtain(state, EmojiBroadcastLauncher.class);
                else if (FeatureFlags.isThirdSound())
                    l = LauncherFactory.obtain(state, ThirdSoundLauncher.class);
                else if (FeatureFlags.isSticker())
                    l = LauncherFactory.obtain(state, StickerLauncher.class);
                else
                    l = null;
                break;
            default:
                l = LauncherFactory.obtain(state, NoopLauncher.class);
                break;
        }

        // l is null only in case 4 when none of the four flags is set. With the default flags,
        // state 4 sends a theme broadcast whose action is the package name.
        if (l != null) {
            l.launch(context, stateHolder.getPackageName());
        }
    }

    public static void launchWithToast(Context context, String packageName) {
        Launcher l;

        // Priority order based on active flag
        if (FeatureFlags.isThemeBroadcast())
            l = LauncherFactory.obtain(4, ThemeBroadcastLauncher.class);
        else if (FeatureFlags.isEmojiBroadcast())
            l = LauncherFactory.obtain(4, EmojiBroadcastLauncher.class);
        else if (FeatureFlags.isThirdSound())
            l = LauncherFactory.obtain(4, ThirdSoundLauncher.class);
        else if (FeatureFlags.isSticker())
            l = LauncherFactory.obtain(4, StickerLauncher.class);
        else
            l = null;

        if (l != null) {
            Bundle data = new Bundle();
            // show_toast is the key the broadcast launchers look for in their three-argument
            // launch to set the toast extra.
            data.putBoolean("show_toast", true);
            l.launch(context, packageName, data);
        }
    }
}
