/*
 * OkHttp interceptor that rebuilds each request before it proceeds. It adds the sign parameter and
 * User-Agent when they are non-empty, and always sets the charset and language headers. It then
 * adds one of two parameter sets: the keyboard set when its flag is on, otherwise the default set
 * unless skipDefaults is true.
 */
package app.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import app.sync.BoolFlags;
import app.device.util.RegionUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.qisi.plugin.manager.App;

import java.io.IOException;
import java.util.Locale;

public class CommonParamsInterceptor implements Interceptor {

    private final String sign;
    private final String userAgent;
    /**
     * Suppresses only the default parameter set; the keyboard set ignores it.
     */
    private final boolean skipDefaults;
    private static String categoryKey = "o48o-bnc";

    public CommonParamsInterceptor(String sign, String userAgent, boolean skipDefaults) {
        this.sign = sign;
        this.userAgent = userAgent;
        this.skipDefaults = skipDefaults;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        HttpUrl.Builder builder = original.url().newBuilder();
        if (!TextUtils.isEmpty(sign)) {
            // addQueryParameter appends, so a URL that already has sign ends up with two.
            builder.addQueryParameter("sign", sign);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.header("User-Agent", userAgent);
        }
        requestBuilder.header("Accept-Charset", "UTF-8");
        // Locale.toString gives underscore forms such as en_US.
        requestBuilder.header("Accept-Language", Locale.getDefault().toString());

        if (BoolFlags.USE_KEYBOARD_PARAMS) {
            // These calls go through setQueryParameter, unlike the sign added through addQueryParameter above.
            builder.setQueryParameter("country", RegionUtils.getCountry(App.getContext()));
            builder.setQueryParameter("appPkgName", "com.qisiemoji.inputmethod");
            // The value is "0" below Lollipop (API 21) and "1" from 21 up, so API 19 gives "0".
            builder.setQueryParameter("gif", Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "0" : "1");
        } else if (!skipDefaults) {
            builder.setQueryParameter("categoryKey", categoryKey);
            builder.setQueryParameter("packageName", App.getContext().getPackageName());
            builder.setQueryParameter("gif", Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "0" : "1");
        }

        // The rebuilt URL has to be put on the request builder, or the added parameters would be
        // lost.
        requestBuilder.url(builder.build());
        return chain.proceed(requestBuilder.build());
    }
}
