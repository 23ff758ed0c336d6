package app.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import app.sync.BoolFlags;
import app.util.AppUtils;

import c.D;
import c.E;
import c.L;
import c.Q;

import com.qisi.plugin.manager.App;

import java.io.IOException;
import java.util.Locale;

/**
 * Adds shared headers and query parameters to every request passing through the chain.
 */
public class CommonParamsInterceptor implements E {

    private final String sign;
    private final String userAgent;
    private final boolean skipDefaults;
    /**
     * Static, so every instance sends the same categoryKey.
     */
    private static String categoryKey = "o48o-bnc";

    public CommonParamsInterceptor(String sign, String userAgent, boolean skipDefaults) {
        this.sign = sign;
        this.userAgent = userAgent;
        this.skipDefaults = skipDefaults;
    }

    @Override
    public Q a(E.a_2 chain) throws IOException {
        L original = chain.request();
        L.a_2 requestBuilder = original.f();
        D.a_2 builder = original.g().i();
        // Empty or null sign is left off rather than sent blank.
        if (!TextUtils.isEmpty(sign)) {
            builder.a("sign", sign);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.a("User-Agent", userAgent);
        }
        requestBuilder.a("Accept-Charset", "UTF-8");
        requestBuilder.a("Accept-Language", Locale.getDefault().toString());

        // The keyboard flag wins over skipDefaults; with it set, the keyboard parameters are
        // always added.
        if (BoolFlags.USE_KEYBOARD_PARAMS) {
            // These calls go through b, unlike the sign added through a above.
            builder.b("country", AppUtils.getCountry(App.getContext()));
            builder.b("appPkgName", "com.qisiemoji.inputmethod");
            // gif is "1" only from API level 21 upward.
            builder.b("gif", Build.VERSION.SDK_INT < 21 ? "0" : "1");
        } else if (!skipDefaults) {
            builder.b("categoryKey", categoryKey);
            builder.b("packageName", App.getContext().getPackageName());
            builder.b("gif", Build.VERSION.SDK_INT < 21 ? "0" : "1");
        }

        // The rebuilt URL replaces the original, so the added parameters ride on top of any
        // already present.
        requestBuilder.a(builder.a());
        L request = requestBuilder.a();
        return chain.a(request);
    }
}
