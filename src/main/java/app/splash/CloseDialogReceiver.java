package app.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Close-system-dialogs (home key) during the splash: marks the splash as navigated, so neither the
 * ad result nor the timeout opens the main screen afterwards.
 */
class CloseDialogReceiver extends BroadcastReceiver {

    final SplashFragment owner;

    CloseDialogReceiver(final SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only set, never cleared here, so after a home key press this splash no longer navigates.
        owner.navigated = true;
    }
}
