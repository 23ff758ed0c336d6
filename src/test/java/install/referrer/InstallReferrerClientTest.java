/*
 * Sends an install-referrer broadcast and checks that AgentReceiver stores it as the channel. It
 * then checks that InstallReferrerClient serves the same string after a connection that reports
 * OK. Building a client with a null context must fail.
 */
package install.referrer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.receiver.AgentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void referrerBroadcastIsStoredAndServed() throws Exception {
        String referrer = "utm_source=test";
        ctx.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // The receiver runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(referrer, AgentReceiver.getChannel(ctx));

        InstallReferrerClient client = InstallReferrerClient.newBuilder(ctx).build();
        // A one-element array lets the anonymous listener hand back its result. The check right
        // after startConnection expects the callback to have run before startConnection returns.
        int[] code = {-1};
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                code[0] = responseCode;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
        assertEquals(InstallReferrerClientImpl.OK, code[0]);
        assertEquals(referrer, client.getInstallReferrer().getInstallReferrer());
        client.endConnection();
    }

    @Test(expected = IllegalArgumentException.class)
    public void buildRejectsNullContext() {
        InstallReferrerClient.newBuilder(null).build();
    }
}
