package app.analytics;

import android.content.Context;

import app.agent.util.AgentUtils;

/**
 * Told by the analytics agent when it has loaded its configs and sent the pending files.
 */
public class InitCallback {

    /**
     * Called last in AnalyticsAgent.execute, after file processing has been started.
     */
    public void onInitialized(Context context) {
        AgentUtils.logInfoPair("analytics", "initialized for " + context.getPackageName());
    }
}
