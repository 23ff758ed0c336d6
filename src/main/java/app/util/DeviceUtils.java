package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // Flags 0: only existence is checked, and no extra package details are loaded.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launch activity, telling it where the request came from; a package
     * that cannot be launched starts nothing.
     */
    public static void openPackage(Context context, String pkg, String from) {
        try {
            // Null for a package without a launch entry; the catch covers the failure that
            // follows.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            // NEW_TASK is needed when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", from);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
