/*
 * Packs the app id, channel and package name into a task description in initialize, and keeps the
 * two server flags and the callback in statics. The instance then reads those values back in
 * prepare to set up AppInfo, so initialize must come first. execute needs the context that prepare
 * sets. It loads the saved configs, asks for fresh ones, hands each data-file type to background
 * processing and finally tells the callback.
 */
package app.analytics2;

import app.agent.util.AgentConfig;
import app.analytics.InitCallback;
import app.config.AbConfig;
import app.config.AdConfig;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.FeatureConfig;
import app.config.MetaConfig;
import app.config.WordConfig;
import app.config2.AppInfo;
import app.config2.Scheduler;
import app.task.ConfigFetcher;
import app.task.DataFileManager;
import app.worker.Task;
import app.worker.TaskInfo;

import android.content.Context;
import android.os.Bundle;

/**
 * The analytics task. TaskScheduler builds it from the TaskInfo that initialize returns, prepares
 * it (AppInfo) and later executes it: configs, config fetch, pending files, then the callback.
 */
public class AnalyticsAgent implements Task {

    /**
     * Static so that the callback given to initialize reaches the instance that later runs
     * execute; a second initialize replaces it.
     */
    private static InitCallback initCallback;

    /**
     * Null until prepare runs; execute and loadConfigs use it, so prepare must come before
     * execute.
     */
    private Context context;

    /**
     * The two flags pick the OEM server and test mode.
     */
    public static TaskInfo initialize(Task.ThreadType threadType, String appId, String channel, String pkg,
                                      boolean useOemServer, boolean testMode, Bundle extras, InitCallback callback) {
        AgentConfig.useOemServer = useOemServer;
        AgentConfig.testMode = testMode;
        initCallback = callback;
        // A new Bundle is built from extras so the three puts below do not write into the caller's
        // bundle; a null extras gives an empty one.
        Bundle info = extras == null ? new Bundle() : new Bundle(extras);
        // These key names must match the ones prepare reads back with getString.
        info.putString("appId", appId);
        info.putString("channel", channel);
        info.putString("pkg", pkg);
        return new TaskInfo(AnalyticsAgent.class, threadType, info);
    }

    @Override
    public void prepare(Context appContext, Bundle extras) {
        context = appContext;
        AppInfo.init(appContext, extras.getString("appId"), extras.getString("channel"), extras.getString("pkg"));
    }

    @Override
    public void execute() {
        // Saved configs load first, then a fetch is asked for with the "normal" mode, then each
        // type in Scheduler.TYPES ("operate", "word") is handed to background processing.
        loadConfigs(context);
        ConfigFetcher.fetchConfig(context, "normal");
        for (String type : Scheduler.TYPES) {
            DataFileManager.processInBackground(context, type);
        }
        // The callback is null when initialize was given none or was never called; then nothing is
        // told.
        if (initCallback != null) {
            initCallback.onInitialized(context);
        }
    }

    /**
     * Every config section as last saved.
     */
    public static void loadConfigs(Context context) {
        DataConfig.getInstance().loadConfig(context);
        AdConfig.getInstance().loadConfig(context);
        ErrorConfig.getInstance().loadConfig(context);
        MetaConfig.getInstance().load(context);
        EventConfig.getInstance().loadConfig(context);
        WordConfig.getInstance().load(context);
        AbConfig.getInstance().loadConfig(context);
        CoreConfig.getInstance().loadConfig(context);
        FeatureConfig.getInstance().load(context);
    }
}
