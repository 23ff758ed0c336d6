/*
 * Exit button of the splash install exit dialog: closes the dialog, logs the exit click with the
 * activity, then finishes that activity, which closes the splash screen.
 */
package app.splash;

import android.app.Activity;
import android.view.View;

import app.analytics.EventTracker;

class ExitClickListener implements View.OnClickListener {

    final SplashInstallFragment owner;
    final Activity activity;

    ExitClickListener(final SplashInstallFragment owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        owner.dismissDialog();
        EventTracker.logEvent(activity, "splash_install_exit_dialog_click_exit");
        activity.finish();
    }
}
