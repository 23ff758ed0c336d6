/*
 * Tests that starting the app runs the analytics agent end to end: it fetches its config once and
 * uploads an operate file written beforehand, and afterwards no operate file is left. The wait
 * mixes real time, for the work thread, with main-looper time, for the agent's delayed start.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.agent.util.AgentUtils;
import app.config2.AppInfo;
import app.storage.StorageDirs;
import app.task.DataFileManager;
import app.task.StatsTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {

    private static StatsServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Runs once for the class. Dropping the scheduler makes this test's App.onCreate build a
        // new one.
        server = StatsServer.start();
        // So this test's App.onCreate makes its own scheduler, with its own context.
        StatsTestSupport.dropScheduler();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Test
    public void appStartRunsTheAgentWhichFetchesConfigAndSendsPendingFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes an encoded "pending" record under the operate type, which the agent is expected
        // to upload.
        DataFileManager.saveData(context, "_" + AppInfo.getFileSuffix("operate"), "operate",
                AgentUtils.encodeData("pending", 1));
        // Sets what the server answers to the config request.
        server.config = "";

        // The work thread makes the agent when it takes the start's request; ten seconds on the
        // clock after that, the agent runs.
        long end = System.currentTimeMillis() + 20_000;
        // Allows at most 20 seconds of real time.
        while (!server.records.contains("operate pending")) {
            assertTrue("agent did not run", System.currentTimeMillis() < end);
            // The main-looper clock is moved forward only until the config request arrives. After
            // that the loop waits in real time alone.
            if (server.strategyRequests.get() == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // A short real sleep lets the agent's work thread make progress between checks.
            Thread.sleep(20);
        }
        // Exactly one config fetch took place.
        assertEquals(1, server.strategyRequests.get());
        StatsTestSupport.drain();
        // No operate file is left once the upload has been drained.
        assertTrue(StorageDirs.getMatchingFiles(context, "operate").isEmpty());
    }
}
