/*
 * Checks what CommonParamsInterceptor adds to a request by running a real OkHttp call to a local
 * DownloadSortServer. A second interceptor placed after it records the request it passes on. The
 * constructor's sign, user agent and skip flag, together with the static
 * BoolFlags.USE_KEYBOARD_PARAMS, decide which query parameters and headers appear.
 */
package app.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.device.util.RegionUtils;
import app.sync.BoolFlags;

import com.qisi.plugin.manager.App;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Locale;

import stubs.server.DownloadSortServer;

@RunWith(RobolectricTestRunner.class)
public class CommonParamsInterceptorTest {

    private static DownloadSortServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = DownloadSortServer.start(DownloadSortServer.DATA_FILE);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    /** Sends a download-sort request through the interceptor; returns the request it passed on. */
    private static Request send(CommonParamsInterceptor interceptor) throws IOException {
        Request[] seen = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(chain -> chain.proceed(seen[0] = chain.request())).build();
        Request request = new Request.Builder().url(server.baseUrl() + "apps/downloadSort?appPkgName=com.emoji.ikeyboard").build();
        try (Response response = client.newCall(request).execute()) {
            // The server has to answer for the call to finish; 200 confirms that the rewritten URL
            // still reaches the download-sort path.
            assertEquals(200, response.code());
        }
        return seen[0];
    }

    @Test
    public void addsSignHeadersAndDefaults() throws Exception {
        // With the skip flag false, the interceptor adds sign, User-Agent, charset, locale
        // language and the default categoryKey, packageName and gif, keeps the request's
        // appPkgName, and adds no country.
        Request request = send(new CommonParamsInterceptor("s1", "ua/1", false));
        HttpUrl url = request.url();
        assertEquals("s1", url.queryParameter("sign"));
        assertEquals("ua/1", request.header("User-Agent"));
        assertEquals("UTF-8", request.header("Accept-Charset"));
        assertEquals(Locale.getDefault().toString(), request.header("Accept-Language"));
        assertEquals("o48o-bnc", url.queryParameter("categoryKey"));
        assertEquals(App.getContext().getPackageName(), url.queryParameter("packageName"));
        assertEquals("1", url.queryParameter("gif"));
        assertEquals("com.emoji.ikeyboard", url.queryParameter("appPkgName"));
        assertNull(url.queryParameter("country"));
    }

    @Test
    public void keyboardParamsWinOverSkipDefaults() throws Exception {
        // Static flag, so it is reset in finally.
        BoolFlags.USE_KEYBOARD_PARAMS = true;
        try {
            // A null sign and user agent with skip true: the keyboard parameters still add country
            // and gif and replace appPkgName, while categoryKey and sign stay out.
            HttpUrl url = send(new CommonParamsInterceptor(null, null, true)).url();
            assertEquals(RegionUtils.getCountry(App.getContext()), url.queryParameter("country"));
            // Set, not added: replaces the request's own value.
            assertEquals("[com.qisiemoji.inputmethod]", url.queryParameterValues("appPkgName").toString());
            assertEquals("1", url.queryParameter("gif"));
            assertNull(url.queryParameter("categoryKey"));
            assertNull(url.queryParameter("sign"));
        } finally {
            BoolFlags.USE_KEYBOARD_PARAMS = false;
        }
    }

    @Test
    public void skipDefaultsAndEmptySignAddNoParams() throws Exception {
        // Empty strings behave like null here: the query keeps only its own parameter and no
        // User-Agent is set.
        Request request = send(new CommonParamsInterceptor("", "", true));
        assertEquals("appPkgName=com.emoji.ikeyboard", request.url().encodedQuery());
        assertNull(request.header("User-Agent"));
    }
}
