/*
 * The dispatcher picks this in state 3 for every keyboard type except PRE_INSTALL_KEYBOARD. The
 * target is looked up through the package manager, and any Exception is printed or swallowed, so
 * none escapes launch.
 */
package app.keyboard.launcher.theme;

import com.ikeyboard.theme.dark.cross.R;
import app.keyboard.launcher.Launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the target package's launch activity with the fromtheme,
 * themepackname and themename extras.
 */
public class ThemeActivityLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        launchThemeActivity(context, packageName);
    }

    public void launchThemeActivity(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // addFlags keeps any flags the package manager already set on the launch intent. A
            // null intent throws here and lands in the outer catch.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("fromtheme", true);
            launchIntent.putExtra("themepackname", context.getPackageName());
            String appName = "Theme";
            try {
                appName = context.getString(R.string.app_name);
            } catch (Exception ignored) {}
            launchIntent.putExtra("themename", appName);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
