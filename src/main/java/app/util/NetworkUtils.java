/*
 * Reports whether the active network is both available and connected, using the system
 * connectivity service.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // No active network yields null, which counts as offline along with a null context.
        return (networkInfo != null) && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The cast assumes the connectivity service exists; a null manager would throw here.
        return connectivity.getActiveNetworkInfo();
    }
}
