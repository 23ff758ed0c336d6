/*
 * Drives ConfigFetcher.fetchConfig against a local StatsServer that answers with the JSON in
 * CONFIG. It checks that each config singleton picked up its section, and that
 * AnalyticsAgent.loadConfigs restores the same values from what the fetch saved. The server counts
 * strategy requests, so the tests can tell a forced fetch, which asks again right after an earlier
 * one, from a normal one, which does not. The singletons and the static server outlive each test,
 * so setUp resets the server and the agent first.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.agent.util.AgentUtils;
import app.analytics2.AnalyticsAgent;
import app.config.AbConfig;
import app.config.AdConfig;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.FeatureConfig;
import app.config.MetaConfig;
import app.config.WordConfig;
import app.config2.AppInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    /**
     * Every section but feature carries a switch, and most carry an env.net value. Intervals are
     * given in seconds, and assertSections expects them in milliseconds: meta interval 5 must
     * become intervalMillis 5_000, and core 300 must become 300_000. The switch test rewrites each
     * "switch":1 here to 0, so the sections must keep that exact spelling.
     */
    private static final String CONFIG = "{\"data\":{\"switch\":1,\"conf_id\":7},"
            + "\"ad\":{\"switch\":1,\"listen_apps\":0,\"env\":{\"net\":2}},"
            + "\"error\":{\"switch\":1,\"env\":{\"net\":3}},"
            + "\"meta\":{\"switch\":1,\"interval\":5,\"env\":{\"net\":4}},"
            + "\"event\":{\"switch\":1,\"interval\":60,\"lines\":55,\"env\":{\"net\":5},\"size_threshold\":9000,"
            + "\"oid_in\":[\"in_a\"],\"oid_out\":[\"out_b\"],\"oid_sampling\":[\"in_a:5\"]},"
            + "\"word\":{\"switch\":1,\"interval\":70,\"lines\":4,\"mem_lines\":33,\"env\":{\"net\":6},"
            + "\"size_threshold\":8000,\"content\":[\"word\"]},"
            + "\"ab\":{\"switch\":1,\"interval\":120},"
            + "\"core\":{\"switch\":1,\"interval\":300,\"env\":{\"net\":7}},"
            + "\"feature\":{\"online_f\":{\"value\":\"9\",\"events\":[\"config_event\"]}}}";

    /**
     * Started once for the whole class and shared by all its tests, which is why setUp puts back
     * its config, request counter and records.
     */
    private static StatsServer server;
    private Context context;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StatsServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Gives each test a freshly prepared agent and the default upload limits.
        StatsTestSupport.prepareAgent(context);
        server.config = CONFIG;
        // Without this reset, an earlier test's requests or uploads would shift the counts and
        // record lists the assertions compare against.
        server.strategyRequests.set(0);
        server.records.clear();
    }

    /**
     * Checks fields from each section of CONFIG. It runs both after a fetch and after a reload, so
     * both paths must yield the same values. For example, oid_sampling ["in_a:5"] must become the
     * map in_a to 5, and feature online_f with value "9" listed under config_event must yield the
     * id online_f:9.
     */
    private static void assertSections() {
        assertEquals(7, DataConfig.getInstance().configId);
        assertFalse(AdConfig.getInstance().listenApps);
        assertEquals(2, AdConfig.getInstance().getNet());
        assertEquals(3, ErrorConfig.getInstance().getNet());
        assertEquals(5_000, MetaConfig.getInstance().intervalMillis);
        assertEquals(4, MetaConfig.getInstance().getNet());
        EventConfig event = EventConfig.getInstance();
        assertEquals(60_000, event.interval);
        assertEquals(55, event.lines);
        assertEquals(5, event.getNet());
        assertEquals(9000, event.sizeThreshold);
        assertEquals(Collections.singleton("in_a"), event.oidIn);
        assertEquals(Collections.singleton("out_b"), event.oidOut);
        assertEquals(Collections.singletonMap("in_a", 5), event.samplingRatios);
        WordConfig word = WordConfig.getInstance();
        assertEquals(70_000, word.intervalMillis);
        assertEquals(4, word.lines);
        assertEquals(33, word.memLines);
        assertEquals(6, word.getNet());
        assertEquals(8000, word.sizeThreshold);
        assertTrue(AbConfig.getInstance().enabled);
        assertEquals(120_000, AbConfig.getInstance().interval);
        assertEquals(300_000, CoreConfig.getInstance().interval);
        assertEquals(7, CoreConfig.getInstance().getNet());
        assertEquals(Collections.singleton("online_f:9"), FeatureConfig.getInstance().getFeatureIds("config_event"));
    }

    @Test
    public void forcedFetchSavesEverySectionForTheNextLoad() throws Exception {
        ConfigFetcher.fetchConfig(context, "force");
        assertEquals(1, server.strategyRequests.get());
        // Passing false as the default means this holds only if the fetch actually stored true.
        assertTrue(AgentUtils.getBooleanPref(context, false, "fetch_config_success"));
        assertSections();

        // Spoils a field of each section in memory, so only the reload from saved config can bring
        // the values back.
        DataConfig.getInstance().configId = 0;
        AdConfig.getInstance().listenApps = true;
        ErrorConfig.getInstance().env = null;
        MetaConfig.getInstance().intervalMillis = 0;
        EventConfig.getInstance().lines = 0;
        EventConfig.getInstance().oidIn.clear();
        WordConfig.getInstance().memLines = 0;
        AbConfig.getInstance().interval = 0;
        CoreConfig.getInstance().interval = 0;
        AnalyticsAgent.loadConfigs(context);
        assertSections();

        // The meta interval also paces the upload of data files.
        DataFileManager.saveData(context, "_" + AppInfo.getFileSuffix("operate"), "operate",
                AgentUtils.encodeData("scheduled", 1));
        // Advances the main looper by the 5 second meta interval from CONFIG, so the scheduled
        // upload comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The upload runs on the data-file executor, so the test waits for it before reading the
        // server's records.
        StatsTestSupport.drain();
        assertEquals(Collections.singletonList("operate scheduled"), server.records);
    }

    @Test
    public void emptyForcedAnswerResetsOnlineFeaturesAndNormalWaitsForInterval() throws Exception {
        // Fills FeatureConfig first, so the empty answer below has something to clear.
        ConfigFetcher.fetchConfig(context, "force");
        assertEquals(Collections.singleton("online_f:9"), FeatureConfig.getInstance().getFeatureIds("config_event"));

        // An empty body counts as a failed fetch: the success flag turns false and the online
        // features are reset.
        server.config = "";
        ConfigFetcher.fetchConfig(context, "force");
        assertEquals(2, server.strategyRequests.get());
        // The default here is true, so the check proves that false was actually stored.
        assertFalse(AgentUtils.getBooleanPref(context, true, "fetch_config_success"));
        assertTrue(FeatureConfig.getInstance().getFeatureIds("config_event").isEmpty());

        server.config = CONFIG;
        // A normal fetch right after a forced one sends no request, as the unchanged count of 2
        // shows. The full config is therefore not applied, and the features stay empty.
        ConfigFetcher.fetchConfig(context, "normal");
        assertEquals(2, server.strategyRequests.get());
        assertTrue(FeatureConfig.getInstance().getFeatureIds("config_event").isEmpty());
    }

    @Test
    public void switchedOffSectionsStayOffAfterTheNextLoad() throws Exception {
        // Turns off all eight sections that carry a switch.
        server.config = CONFIG.replace("\"switch\":1", "\"switch\":0");
        ConfigFetcher.fetchConfig(context, "force");
        // Switches five sections back on in memory, so only the reload from the saved config can
        // turn them off again.
        AdConfig.getInstance().enabled = true;
        AbConfig.getInstance().enabled = true;
        ErrorConfig.getInstance().enabled = true;
        EventConfig.getInstance().enabled = true;
        CoreConfig.getInstance().enabled = true;
        AnalyticsAgent.loadConfigs(context);
        assertFalse(AdConfig.getInstance().enabled);
        assertFalse(AbConfig.getInstance().enabled);
        assertFalse(ErrorConfig.getInstance().enabled);
        assertFalse(EventConfig.getInstance().enabled);
        assertFalse(CoreConfig.getInstance().enabled);

        // Later tests expect the sections on.
        server.config = CONFIG;
        ConfigFetcher.fetchConfig(context, "force");
    }
}
