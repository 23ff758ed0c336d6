/*
 * Cancel button of the splash install exit dialog: closes the dialog through its owner, which
 * fires the dialog's dismiss listener, then logs the cancel click.
 */
package app.splash;

import android.app.Activity;
import android.view.View;

import app.analytics.EventTracker;

class CancelClickListener implements View.OnClickListener {

    final SplashInstallFragment owner;
    final Activity activity;

    CancelClickListener(final SplashInstallFragment owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        owner.dismissDialog();
        EventTracker.logEvent(activity, "splash_install_exit_dialog_click_cancel");
    }
}
