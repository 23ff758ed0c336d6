/*
 * Application start-up: keeps itself as the static context behind getContext and sets up
 * encryption, analytics with the install channel and ThemeManager's providers. It then loads the
 * download ranking and passes its keyboards to ThemeManager.
 */
package com.qisi.plugin.manager;

import android.app.Application;
import android.content.Context;

import app.agent.util.AgentUtils;
import app.analytics.EventTracker;
import app.download.DownloadListLoader;
import app.keyboard.theme.ThemeManager;
import app.net.interceptor.ApiFactory;
import app.receiver.AgentReceiver;

import com.kikatech.theme.core.config.model.DownloadList;
import com.qisi.plugin.request.model.ResultData;

import retrofit2.Call;
import retrofit2.Response;

public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getContext already returns this for the calls below and
        // their callbacks.
        context = this;
        AgentUtils.initEncryption();
        EventTracker.initialize(this, "dark_cross", AgentReceiver.getChannel(this));
        ThemeManager.getInstance().initProviders(this);
        DownloadListLoader.INSTANCE.load(new ApiFactory.ApiCallback<ResultData<DownloadList>>() {
            @Override
            public void onResponse(Call<ResultData<DownloadList>> call, Response<ResultData<DownloadList>> response) {
                ResultData<DownloadList> result = response.body();
                // A missing body, as Retrofit gives for an error status, or a result without data
                // leaves ThemeManager's keyboards unchanged.
                if (result != null && result.data != null) {
                    ThemeManager.getInstance().notifyKeyboardsChanged(context, result.data.keyboards);
                }
            }

            @Override
            public void onFailure(Call<ResultData<DownloadList>> call, Throwable t) {
            }
        });
    }
}
