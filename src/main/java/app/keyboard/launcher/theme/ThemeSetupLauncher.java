/*
 * The dispatcher picks this in state 3 for PRE_INSTALL_KEYBOARD. The intent is limited to the
 * target package and resolved by action and category rather than through the package manager's
 * launch intent. Any Exception is printed and swallowed, so none escapes launch.
 */
package app.keyboard.launcher.theme;

import com.ikeyboard.theme.dark.cross.R;
import app.keyboard.launcher.Launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the target package's setup wizard (action SETUP_WIZARD, category DEFAULT)
 * with the fromtheme, themepackname and themename extras.
 */
public class ThemeSetupLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        launchThemeSetup(context, packageName);
    }

    public void launchThemeSetup(Context context, String packageName) {
        Intent intent = new Intent();
        try {
            // If the target declares no activity matching this action and category, startActivity
            // throws ActivityNotFoundException, which is caught below.
            intent.setPackage(packageName);
            intent.setAction("com.kikatech.keyboard.kika.action.SETUP_WIZARD");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromtheme", true);
            intent.putExtra("themepackname", context.getPackageName());
            String appName = "Theme";
            try {
                appName = context.getString(R.string.app_name);
            } catch (Exception ignored) {}
            intent.putExtra("themename", appName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
