/*
 * Countdown whose end clears the owner's cooldownActive flag. Ticks are ignored, so only its total
 * length matters.
 */
package app.splash;

import android.os.CountDownTimer;

class InstallCountdown extends CountDownTimer {

    final SplashInstallFragment owner;

    InstallCountdown(final SplashInstallFragment owner,
                     final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        owner.cooldownActive = false;
    }
}
