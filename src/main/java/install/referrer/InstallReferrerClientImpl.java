/*
 * Answers install-referrer requests locally, with no service connection: setup reports OK at once,
 * ending the connection does nothing, and each referrer request wraps the stored value from
 * AgentUtils in a new Bundle under "install_referrer".
 */
package install.referrer;

import android.content.Context;
import android.os.Bundle;

import app.agent.util.AgentUtils;

/**
 * Serves the install referrer that AgentReceiver stored from the INSTALL_REFERRER broadcast.
 */
class InstallReferrerClientImpl extends InstallReferrerClient {

    static final int OK = 0;

    private final Context context;

    InstallReferrerClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startConnection(InstallReferrerStateListener installReferrerStateListener) {
        // The listener is called synchronously, inside startConnection, before it returns.
        installReferrerStateListener.onInstallReferrerSetupFinished(OK);
    }

    @Override
    public void endConnection() {
    }

    @Override
    public ReferrerDetails getInstallReferrer() {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", AgentUtils.getReferrer(context));
        return new ReferrerDetails(bundle);
    }
}
