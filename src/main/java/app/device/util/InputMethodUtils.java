/*
 * Helpers that query Android system services for input-method and installed-package details. Every
 * method catches lookup failures and returns a fallback instead of throwing: an empty string,
 * null, -1, or a possibly partial list. getInstalledPackageList is the only method with a second
 * route: if the direct PackageManager query throws, it runs the pm shell command and resolves each
 * printed name back through PackageManager.
 */
package app.device.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InputMethodUtils {
    /**
     * Finds the enabled input method whose id equals the secure DEFAULT_INPUT_METHOD setting and
     * returns its package name. It returns an empty string when the service is missing, when no
     * enabled method matches, or when any step throws.
     */
    public static String getDefaultInputMethodPackage(Context context) {
        String result = "";
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            String defaultId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

            if (imm != null) {
                List<InputMethodInfo> imList = imm.getEnabledInputMethodList();

                for (InputMethodInfo imInfo : imList) {
                    // equals is called on the installed id, so a null setting matches nothing
                    // instead of throwing.
                    if (imInfo.getId().equals(defaultId)) {
                        result = imInfo.getPackageName();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null context, a missing service or a failed query. Unlike the method
     * above, this list covers installed input methods, not only enabled ones.
     */
    public static List<InputMethodInfo> getInputMethodList(Context context) {
        if (context == null) {
            return null;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return null;
        }
        try {
            return inputMethodManager.getInputMethodList();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安装的包
     */
    public static List<PackageInfo> getInstalledPackageList(Context context) {
        // The context is not checked here, so a null context throws before the fallback can run.
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            // fall back to the package list printed by "pm"
            e.printStackTrace();
            final String pmSh = "pm list packages";
            List<PackageInfo> infos = new ArrayList<>();
            BufferedReader stdout = null;
            String line;
            try {
                Process process = Runtime.getRuntime().exec(pmSh);
                stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));

                while ((line = stdout.readLine()) != null) {
                    // Each output line has the form "package:name", so the text after the first
                    // colon is the name; "package:com.example.app" gives "com.example.app". A line
                    // without a colon gives indexOf -1, and +1 keeps the whole line.
                    String packageName = line.substring(line.indexOf(':') + 1);
                    // A name that fails lookup throws into the catch below, which ends the loop,
                    // so the list keeps only the packages resolved before it.
                    infos.add(packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES));
                }

                // Waiting only after stdout is fully read means the process is never blocked on
                // unread output.
                process.waitFor();
            } catch (Exception err) {
                err.printStackTrace();
            } finally {
                if (stdout != null) {
                    try {
                        stdout.close();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
            // On this path the result is never null, but it may be empty or partial.
            return infos;
        }
    }

    /**
     * Returns -1 when the package is not installed; other exceptions are not caught here.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Null or empty input returns null before PackageManager is touched, and a lookup failure also
     * returns null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
