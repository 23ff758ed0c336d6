/*
 * Opens a URL in the Play Store app when possible, falling back to any app that handles the URL.
 * It also shows a package either through a Play Store details link, with campaign referrer
 * parameters, or through DeviceUtils.openPackage.
 */
package app.util;

import app.agent.util.AgentUtils;
import com.ikeyboard.theme.dark.cross.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;

public class MarketLauncher {
    /**
     * Returns true only if startActivity did not throw. NEW_TASK is required when the context is
     * not an Activity.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The explicit component targets the store app; if it is missing or fails, startActivity
     * throws and the plain view intent is tried instead. setFlags here replaces any flags, unlike
     * addFlags above.
     */
    public static boolean openInStore(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return openUrl(context, url);
        }
    }

    public static void showTheme(String packageName, Context context) {
        showThemeWithSource(packageName, context,"emojitheme");
    }

    /**
     * A null context returns before anything is opened. Only IllegalStateException is caught, so
     * other exceptions from the branches reach the caller.
     */
    public static void showThemeWithSource(String packageName, Context context,String source) {
        if (null == context) {
            return;
        }
        try {
            // Both named packages build the same store link from this app's label and package
            // name; any other package is handed to DeviceUtils.openPackage with a "splash" source.
            if ("com.qisiemoji.inputmethod".equals(packageName)) {//emoji
                Log.e("android id", AgentUtils.getAndroidId(context));
                String appName = context.getString(R.string.app_name);
                String referrer = context.getPackageName();
                String url = buildStoreUrl(packageName, appName, referrer, source);
                openInStore(context, url);
            } else if ("com.emoji.coolkeyboard".equals(packageName)) {
                String appName = context.getString(R.string.app_name);
                String referrer = context.getPackageName();
                String url = buildStoreUrl(packageName, appName, referrer, source);
                openInStore(context, url);

            } else {//others
                DeviceUtils.openPackage(context, packageName, "splash");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The utm pairs are joined with %3D ("=") and %26 ("&") so the whole string stays one referrer
     * value. For source "emojitheme" and title "My Theme", the medium becomes
     * utm_medium%3DMy+Theme. If encoding fails, the raw title is used.
     */
    private static String buildStoreUrl(String packageName, String title, String referrer, String source) {
        String urlEncodedTitle = title;
        try {
            urlEncodedTitle = URLEncoder.encode(title, "UTF-8");
        } catch (Exception e) {
            //do nothing
        }
        return "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3D" + source + "%26utm_medium%3D" + urlEncodedTitle + "%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3D" + referrer + "%26";
    }
}
