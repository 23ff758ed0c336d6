/*
 * Logs a "show" event for the store guide install dialog each time the dialog appears, tagged with
 * the app's package name. The pkgName extra is left out when the application context is null, but
 * the event is still sent.
 */
package app.splash;

import android.content.DialogInterface;

import app.analytics.EventTracker;
import app.report.realtime.ReportClient.EventExtras;

import com.qisi.plugin.manager.App;

class GuideShowListener implements DialogInterface.OnShowListener {

    final StoreGuideFragment owner;

    GuideShowListener(final StoreGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        EventExtras extras = new EventExtras();
        if (App.getContext() != null) {
            extras.put("pkgName", App.getContext().getPackageName());
        }
        EventTracker.logItemWithParams(App.getContext(), "store_page_guide_install_dialog", "show", extras);
    }
}
