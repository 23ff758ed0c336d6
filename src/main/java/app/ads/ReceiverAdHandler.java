/*
 * Always launches for the held state first, then tries an interstitial. With no ad it reports the
 * result and opens the check-out screen at once. While an ad is up, a receiver listens for the
 * system close-dialogs broadcast, and dismiss removes it, reports and opens check-out. The
 * activity saved by show is what reportResult and dismiss read.
 */
package app.ads;

import app.ads.apply.AdEventListener;
import app.ads.apply.AdPolicy;
import app.ads.apply.ApplyAdLoader;
import app.keyboard.launcher.LauncherDispatcher;
import app.keyboard.theme.StateHolder;
import app.loader.contract.AdHandler;
import app.keys.KeyStore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qisi.plugin.activity.CheckOutActivity;
import app.ads.apply.AdManager;
import com.qisi.plugin.manager.App;

public class ReceiverAdHandler extends InterstitialAdHandler implements AdHandler {

    Activity activity;

    public ReceiverAdHandler(StateHolder stateHolder, AdPolicy policy, AdEventListener listener) {
        super(stateHolder, policy, listener);
    }

    /**
     * Holds a reference back to this handler; it is registered only after an interstitial shows.
     */
    private BroadcastReceiver closeReceiver = new CloseDialogReceiver(this);

    final void reportResult() {
        // Does nothing until show has stored an activity.
        if (activity == null)
            return;

        // The toast launch happens only when the state is 4.
        if (stateHolder.getState() == 4)
            LauncherDispatcher.launchWithToast(activity.getApplicationContext(), stateHolder.getPackageName());
    }

    final void unregisterCloseReceiver(Context context) {
        // unregisterReceiver throws when the receiver was never registered, as when dismiss
        // follows a show without an ad, so that exception is swallowed here.
        try {
            if (context != null)
                context.unregisterReceiver(closeReceiver);

        } catch (Exception e) {
            // receiver was not registered
        }
    }

    private void registerCloseReceiver(Context context) {
        // Registered on the application context, the same context dismiss uses to unregister.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (context != null)
            context.registerReceiver(closeReceiver, filter);
    }

    private void requestConsent() {
        // The splash load runs only when KeyStore reports this package as not installed.
        if (!KeyStore.getInstance().isInstalled(App.getContext()))
            AdManager.getInstance().loadSplashIfReady(null);
    }

    private void launchCheckOut(Activity activity) {
        Intent intent = new Intent(App.getContext(), CheckOutActivity.class);
        // Started for a result with request code 102, then requestConsent runs.
        activity.startActivityForResult(intent, 102);
        requestConsent();
    }

    @Override
    public int show(Activity activity, String key) {
        this.activity = activity;

        // The launch comes before any ad check, so it happens on every path through show.
        LauncherDispatcher.launchFor(activity, stateHolder);


        // Only a refused policy with an empty key exits early: key "" gives reload, report,
        // check-out and 145. A refused non-empty key still reaches showInterstitial below.
        if (!adPolicy.canShowAd(key) && TextUtils.isEmpty(key)) {
            ApplyAdLoader.getInstance().reload();
            reportResult();
            launchCheckOut(activity);
            return 145;
        }

        if (adPolicy.showInterstitial(listener, key)) {
            // Ad is up, so check-out waits for dismiss, which unregisters this receiver.
            registerCloseReceiver(activity.getApplicationContext());
            return 144;
        }

        reportResult();
        launchCheckOut(activity);
        return 145;
    }

    @Override
    public void dismiss() {

        if (this.activity != null) {
            unregisterCloseReceiver(activity.getApplicationContext());
            reportResult();
        }

        launchCheckOut(activity);
    }
}
