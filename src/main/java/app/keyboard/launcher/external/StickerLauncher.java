/*
 * Starts the target package's launch activity in a new task, clearing activities above it, with
 * currentFragment set to "sticker".
 */
package app.keyboard.launcher.external;

import app.keyboard.launcher.Launcher;

import android.content.Context;
import android.content.Intent;

public class StickerLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        launchSticker(context, packageName);
    }

    public void launchSticker(Context context, String packageName) {
        try {
            Intent appIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // A package with no launch activity gives a null intent, so this throws
            // NullPointerException; the catch prints it and nothing starts.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appIntent.putExtra("currentFragment", "sticker");
            context.startActivity(appIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
