/*
 * Reads version codes for this app and other installed packages, checks and resets the enabled
 * state of this app's own components, and finds the package of the default keyboard. Lookup
 * failures turn into sentinel values rather than exceptions.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class PackageUtils {
    /**
     * Creates a context for the other package and asks its package manager. A missing package
     * returns 0, unlike the -1 returned by the other version lookups.
     */
    public static int getRemoteVersionCode(Context context, String pkg) {
        int versionCode = 0;
        try {
            Context remoteContext = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            PackageManager pm = remoteContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkg, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only the DEFAULT state counts as enabled. Any other stored state, including an explicit
     * enabled setting, returns false.
     */
    public static boolean isComponentEnabled(Context context, String name) {
        boolean isEnabled = true;
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context.getPackageName(), name));
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * Resets the component to DEFAULT, the state isComponentEnabled checks for. DONT_KILL_APP
     * keeps the app's process running through the change.
     */
    public static void enableComponent(Context context, String name) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), name),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Matches the default input method id from secure settings against the enabled list. Returns
     * that entry's package, or "" when nothing matches or any exception occurs.
     */
    public static String getInputMethodPackage(Context context) {
        String defaultImePackName = "";
        try {
            InputMethodManager imeManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            String defaultImeId = Settings.Secure.getString(context
                    .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            // now get list of enabled keyboards
            List<InputMethodInfo> input_methods = imeManager
                    .getEnabledInputMethodList();
            for (InputMethodInfo input_method : input_methods) {
                String ims = input_method.getId();
                if (ims.equals(defaultImeId)) {
                    defaultImePackName = input_method.getPackageName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultImePackName;
    }

    /**
     * Same lookup as getAppVersionCode but for any package name, with -1 when it is not installed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
