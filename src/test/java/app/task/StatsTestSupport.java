package app.task;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import app.analytics.EventHelper;
import app.analytics2.AnalyticsAgent;
import app.config.EventConfig;
import app.config.WordConfig;
import app.worker.TaskScheduler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the analytics tests. */
public final class StatsTestSupport {

    /**
     * Puts back the upload switches and limits (the config singletons keep what earlier tests set),
     * gives the device an id and lets a fresh TaskScheduler (its singleton would keep an earlier
     * test's context) create and prepare this test's agent.
     */
    public static AnalyticsAgent prepareAgent(Context context) throws Exception {
        WordConfig word = WordConfig.getInstance();
        word.enabled = true;
        // 200 KB is 204_800 bytes, high enough that these tests never reach the daily limit unless
        // they lower it.
        word.sizeThreshold = 200 * 1024;
        word.memLines = 100;
        word.content = new HashSet<>(Collections.singleton("word"));
        EventConfig.getInstance().enabled = true;
        EventConfig.getInstance().sizeThreshold = 200 * 1024;
        // A fixed ANDROID_ID gives the agent a device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d47e0b86");
        dropScheduler();
        return EventHelper.getTracker();
    }

    /** Drops the TaskScheduler singleton, which keeps the context of the test that made it. */
    public static void dropScheduler() throws Exception {
        Field instance = TaskScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The scheduler singleton is cleared here, so the next getInstance builds it with the
        // current test's context.
        instance.set(null, null);
    }

    /** Waits until the data-file executor has run everything queued so far. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.executeSingle(done::countDown);
        // The 20-second limit fails the test instead of letting it hang if the queue never
        // empties.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
