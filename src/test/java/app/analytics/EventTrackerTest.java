/*
 * Tests EventTracker.logItemIfAgreed against a local StatsServer that records what it receives.
 * Without consent the event waits until BaseEvent.sendAllRealtime flushes it. With "isAgree" set
 * it goes out at once as an item record. That record carries the package, theme version, realtime
 * flag and caller extras, and its header names the app key. A record too long for its length field
 * never arrives, and the call does not throw.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import app.event.BaseEvent;
import app.report.realtime.ReportClient;
import app.task.StatsTestSupport;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    /**
     * Started once for the class and shared by both tests.
     */
    private static StatsServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StatsServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    private static JSONObject received(String layout) throws Exception {
        // Scans an array copy of the records, each being "operate " followed by JSON. The first
        // record whose layout field matches is parsed; without a match the result is null.
        for (String record : server.records.toArray(new String[0])) {
            if (record.startsWith("operate ") && record.contains("\"layout\":\"" + layout + "\"")) {
                return new JSONObject(record.substring("operate ".length()));
            }
        }
        return null;
    }

    @Test
    public void eventsWaitForConsentOrGoOutAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTestSupport.prepareAgent(context);

        // No consent has been stored yet, so the event is queued rather than sent.
        EventTracker.logItemIfAgreed(context, "queued_layout", "queued_item", null);
        // drain() lets pending send work finish, so the null below means the event was not sent.
        StatsTestSupport.drain();
        assertEquals(null, received("queued_layout"));
        // Flushing sends the queued event even without consent.
        BaseEvent.sendAllRealtime(context);
        StatsTestSupport.drain();
        assertEquals("queued_item", received("queued_layout").getString("item"));

        // commit() writes synchronously, so the next call already sees consent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isAgree", true).commit();
        ReportClient.EventExtras extras = new ReportClient.EventExtras();
        extras.put("source", "test");
        EventTracker.logItemIfAgreed(context, "agreed_layout", "agreed_item", extras);
        StatsTestSupport.drain();
        JSONObject record = received("agreed_layout");
        assertEquals("agreed_item", record.getString("item"));
        assertEquals("item", record.getString("opertype"));
        JSONObject extra = record.getJSONObject("extra");
        // The record's extra merges the app's fields with the caller's "source" entry.
        assertEquals(context.getPackageName(), extra.getString("pkgName"));
        assertEquals("20180126", extra.getString("themeVersion"));
        assertEquals("1", extra.getString("realtime_event"));
        assertEquals("test", extra.getString("source"));
        // The first request header names the app key.
        assertTrue(server.headers.get(0).contains("\"app_key\":\"dark_cross\""));
    }

    @Test
    public void aRecordTooLongForItsLengthFieldIsDroppedWithoutACrash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatsTestSupport.prepareAgent(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isAgree", true).commit();
        ReportClient.EventExtras extras = new ReportClient.EventExtras();
        // A 70000-character string: a new char array is all NUL characters, and each of them is
        // replaced with 'a'.
        extras.put("text", new String(new char[70000]).replace('\0', 'a'));
        EventTracker.logItemIfAgreed(context, "long_layout", "long_item", extras);
        StatsTestSupport.drain();
        // The record never reaches the server, and logItemIfAgreed returned without an exception.
        assertEquals(null, received("long_layout"));
    }
}
