package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears system dialogs closing (home or recents) while ReceiverAdHandler's interstitial is up.
 */
class CloseDialogReceiver extends BroadcastReceiver {

    final ReceiverAdHandler owner;

    CloseDialogReceiver(ReceiverAdHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregisters before reporting, so later close broadcasts stop reaching this receiver; the
        // application context is used for both register and unregister.
        owner.unregisterCloseReceiver(context.getApplicationContext());
        owner.reportResult();
    }
}
