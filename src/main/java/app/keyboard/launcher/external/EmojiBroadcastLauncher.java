/*
 * Sends a broadcast whose action is the given package name. It carries this app's package name,
 * its app_name string (or "Emoji" when that resource is missing) and a show_toast flag. The
 * two-argument launch always sends false; the three-argument one forwards the bundle's value only
 * when the key is present.
 */
package app.keyboard.launcher.external;

import com.ikeyboard.theme.dark.cross.R;
import app.keyboard.launcher.Launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

public class EmojiBroadcastLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        sendEmojiBroadcast(context, packageName, false);
    }

    @Override
    public void launch(Context context, String packageName, Bundle data) {
        if (data != null && data.containsKey("show_toast")) {
            sendEmojiBroadcast(context, packageName, data.getBoolean("show_toast"));
        } else {
            sendEmojiBroadcast(context, packageName, false);
        }
    }

    public void sendEmojiBroadcast(Context context, String action, boolean showToast) {
        Intent intent = new Intent();
        intent.putExtra("emojipackname", context.getPackageName());
        String appName = "Emoji";
        try {
            appName = context.getString(R.string.app_name);
        } catch (Resources.NotFoundException e) {
            // After a missing app_name resource, the stack trace is printed and "Emoji" is kept.
            e.printStackTrace();
        }
        intent.putExtra("emojiname", appName);
        intent.putExtra("show_toast", showToast);
        // The package name becomes the intent action, not a target, so any receiver registered for
        // that action gets the broadcast.
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
