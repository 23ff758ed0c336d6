/*
 * Tests DownloadListLoader and the keyboard ranking it feeds, against a local DownloadSortServer
 * that answers from a data file. ApiFactory finds that server through a system property, which is
 * set before the first test and cleared after the last, so every test shares one server. waitFor
 * and load turn the loader's asynchronous callback into a blocking call by running the Robolectric
 * main looper until a result slot is filled. The tests cover the ranking MainKeyboardFilter ends
 * up with, the country and flavour the request carries, and the failure callback when no base URL
 * is set.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import app.keyboard.config.FeatureFlags;
import app.keyboard.filter.MainKeyboardFilter;
import app.keyboard.theme.ThemeManager;
import app.net.interceptor.ApiFactory;

import com.kikatech.theme.core.config.model.DownloadList;
import com.kikatech.theme.core.config.model.KeyboardInfo;
import com.qisi.plugin.request.model.ResultData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import retrofit2.Response;
import stubs.server.DownloadSortServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadListLoaderTest {

    /**
     * Shared by all tests in the class: started once in startStandIn and stopped once in
     * stopStandIn.
     */
    private static DownloadSortServer server;

    // Before the app starts, so App.onCreate's own load reaches the stand-in.
    @BeforeClass
    public static void startStandIn() throws Exception {
        server = DownloadSortServer.start(DownloadSortServer.DATA_FILE);
        System.setProperty(ApiFactory.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        // Removed before the server stops so that later test classes in the same process do not
        // inherit this server's address.
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 10 000 ms; once the deadline passes, the assertion fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks posted to the main thread only run when the Robolectric looper is idled,
            // so each pass runs them before sleeping 10 ms to let network threads move on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Returns the answer's body, or the Throwable of the failure path. */
    private static Object load() throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its value; null means "not
        // yet", so a response whose body is null keeps waitFor polling until its limit fails the
        // test.
        Object[] result = new Object[1];
        DownloadListLoader.INSTANCE.load(new ApiFactory.ApiCallback<ResultData<DownloadList>>() {
            @Override
            public void onResponse(Call<ResultData<DownloadList>> call, Response<ResultData<DownloadList>> response) {
                result[0] = response.body();
            }

            @Override
            public void onFailure(Call<ResultData<DownloadList>> call, Throwable t) {
                result[0] = t;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void appRanksKeyboardsByDownloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Counts KEYBOARD_MATCH_CHANGED broadcasts; an array lets the receiver change it.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.qisi.action.KEYBOARD_MATCH_CHANGED"));
        // The asserts below depend on the startup load having been applied, and the test treats
        // the first broadcast as the sign of that.
        waitFor(() -> broadcasts[0] > 0);

        // US ranking of the default flavour: ikeyboard 5200, coolkeyboard 2900, qisiemoji 1400.
        MainKeyboardFilter filter = (MainKeyboardFilter) ThemeManager.getInstance().findProvider("com.qisiemoji.inputmethod");
        // The top-ranked package (5200 downloads) becomes the filter's default.
        assertEquals("com.emoji.ikeyboard", filter.getDefaultPackage());
        // The packages are added in an order unlike the ranking, so the assertion below shows that
        // getAccepted sorts by downloads: 5200, then 2900, then 1400.
        for (String pkg : new String[]{"com.qisiemoji.inputmethod", "com.emoji.ikeyboard", "com.emoji.coolkeyboard"}) {
            filter.addIfAccepted(pkg, null);
        }
        assertEquals(Arrays.asList("com.emoji.ikeyboard", "com.emoji.coolkeyboard", "com.qisiemoji.inputmethod"),
                filter.getAccepted());
    }

    @Test
    public void sendsCountryAndFlavourPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A SIM country of "in" and a build that is not the input-method flavour select the server
        // data with only two keyboards, at priorities 800 and 120.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        FeatureFlags.setInputMethodBuild(false);
        try {
            List<String> names = new ArrayList<>();
            for (KeyboardInfo info : ((ResultData<DownloadList>) load()).data.keyboards) {
                names.add(info.appPkgName + ":" + info.priority);
            }
            assertEquals(Arrays.asList("com.emoji.ikeyboard:800", "com.emoji.coolkeyboard:120"), names);
        } finally {
            // The flag is static, so it is put back in finally for the other tests.
            FeatureFlags.setInputMethodBuild(true);
        }
    }

    @Test
    public void failingServiceReachesFailure() throws Exception {
        // With no base URL the call cannot reach any server, so load returns the Throwable given
        // to onFailure.
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
        try {
            assertTrue(load() instanceof Throwable);
        } finally {
            // The property is restored even if the assertion fails, because the other tests and
            // stopStandIn expect it.
            System.setProperty(ApiFactory.BASE_URL_PROPERTY, server.baseUrl());
        }
    }
}
