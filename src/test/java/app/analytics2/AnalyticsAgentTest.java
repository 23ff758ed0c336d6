package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.agent.util.AgentUtils;
import app.analytics.EventHelper;
import app.config.EventConfig;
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
        server = StatsServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Test
    public void schedulerBuildsTheAgentWhichLoadsFetchesAndSendsPendingFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsAgent agent = StatsTestSupport.prepareAgent(context);
        assertSame(agent, EventHelper.getTracker());
        assertEquals("dark_cross", AppInfo.appKey);
        DataFileManager.saveData(context, "_" + AppInfo.getFileSuffix("operate"), "operate",
                AgentUtils.encodeData("pending", 1));
        context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit()
                .putBoolean("event_switch", true).putInt("event_lines", 77).commit();
        server.config = "";

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long end = System.currentTimeMillis() + 20_000;
        while (!server.records.contains("operate pending")) {
            assertTrue("agent did not run", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(1, server.strategyRequests.get());
        assertEquals(77, EventConfig.getInstance().lines);
        StatsTestSupport.drain();
        assertTrue(StorageDirs.getMatchingFiles(context, "operate").isEmpty());
    }
}
