package install.referrer;

/**
 * Told when the connection started by InstallReferrerClient.startConnection is set up or lost.
 */
public interface InstallReferrerStateListener {
    /**
     * InstallReferrerClientImpl always passes 0 (OK), from within startConnection.
     */
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
