/*
 * Single-instance enum that fetches the download list asynchronously and passes the result to the
 * caller's callback. The request carries the device's country and a package name that depends on
 * the build type.
 */
package app.download;

import app.device.util.RegionUtils;
import app.keyboard.config.FeatureFlags;
import app.net.api.DownloadSortService;
import app.net.interceptor.ApiFactory;

import com.kikatech.theme.core.config.model.DownloadList;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.request.model.ResultData;

import retrofit2.Call;

public enum DownloadListLoader {
    INSTANCE;

    public void load(ApiFactory.ApiCallback<ResultData<DownloadList>> callback) {
        DownloadSortService api = ApiFactory.getInstance().getService(App.getContext());
        // The package query value is one of two fixed strings, chosen by whether this is the
        // input-method build.
        Call<ResultData<DownloadList>> call = api.fetchDownloadList(RegionUtils.getCountry(App.getContext()),
                FeatureFlags.isInputMethodBuild() ? "com.qisiemoji.inputmethod" : "com.emoji.ikeyboard");
        // enqueue returns at once; the callback later gets the response or the failure.
        call.enqueue(callback);
    }
}
