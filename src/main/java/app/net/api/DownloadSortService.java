/*
 * Retrofit declaration of a GET endpoint; country and package name become query parameters on the
 * relative path.
 */
package app.net.api;

import com.kikatech.theme.core.config.model.DownloadList;
import com.qisi.plugin.request.model.ResultData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DownloadSortService {
    @GET("apps/downloadSort")
    Call<ResultData<DownloadList>> fetchDownloadList(@Query("country") String countryCode, @Query("appPkgName") String pkg);
}
