/*
 * Runs whenever the splash install exit dialog closes, by either button or otherwise: it resumes
 * the install animation, starts the cooldown countdown and drops the owner's dialog reference.
 */
package app.splash;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final SplashInstallFragment owner;

    DialogDismissListener(final SplashInstallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        owner.installView.startAnimation();
        // Assumes createCooldownTimer has already created the timer in onViewCreated.
        owner.cooldownTimer.start();
        owner.dialogRef = null;
    }
}
