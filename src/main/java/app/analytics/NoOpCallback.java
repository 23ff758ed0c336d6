/*
 * Implements the realtime report listener with an empty callback that discards every event.
 */
package app.analytics;

import android.os.Bundle;
import app.report.realtime.ReportClient;

final class NoOpCallback implements ReportClient.EventListener {
    @Override
    public void onEvent(String action, String id, Bundle bundle) {
        // no-op
    }
}
