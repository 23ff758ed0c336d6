package app.net.interceptor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.keyboard.filter.ThemeKeyboardFilter;
import app.net.api.DownloadSortService;

import okhttp3.OkHttpClient;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the download-sort service: Retrofit over OkHttp, every request passing through
 * CommonParamsInterceptor, answers read with Gson.
 */
public class ApiFactory {

    /**
     * System property holding the base URL of the download-sort service.
     */
    public static final String BASE_URL_PROPERTY = "downloadsort.url";

    /**
     * Nothing listens on port 1 here, so without the setting a request fails at once.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:1/";

    /**
     * Created eagerly; the factory holds no state, so one shared instance serves every caller.
     */
    private static final ApiFactory instance = new ApiFactory();

    public static ApiFactory getInstance() {
        return instance;
    }

    private ApiFactory() {
    }

    /**
     * The base URL is read on every call, so a changed setting applies to the next service.
     */
    public DownloadSortService getService(Context context) {
        // Each call builds its own client, so the signature and user agent are read fresh every
        // time.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor(getSign(context), System.getProperty("http.agent"), false))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(DownloadSortService.class);
    }

    /**
     * The hash of this app's signing certificate; null when the package carries no signatures.
     */
    private static String getSign(Context context) {
        try {
            // GET_SIGNATURES is what fills info.signatures; without it the array stays empty.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures == null ? null : ThemeKeyboardFilter.getSignatureHash(info);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Callback of the service calls; callers override onResponse and onFailure.
     */
    public abstract static class ApiCallback<T> implements Callback<T> {
    }
}
