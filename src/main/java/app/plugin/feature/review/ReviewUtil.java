/*
 * Shows a dialog asking the user to rate the theme. Rate passes the store URL built from this
 * app's package name to MarketLauncher, and Cancel only closes the dialog.
 */
package app.plugin.feature.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util.MarketLauncher;

import com.ikeyboard.theme.dark.cross.R;

/**
 * The review prompt: Rate opens this app's store page.
 */
public class ReviewUtil {

    public static void showReview(final Activity activity) {
        // A null or finishing activity gets no dialog, because it has no live window to attach one
        // to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_theme)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarketLauncher.openInStore(activity,
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
