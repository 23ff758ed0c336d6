/*
 * Fetches the server configuration with a signed GET request and hands each JSON section to its
 * config singleton, recording success or failure in preferences. fetchConfig is synchronized, so
 * concurrent callers run one after another. fetchConfigAsync submits it to the two-thread pool
 * through a task that holds the application context. The "normal" type is throttled by time, while
 * "force" also resets the online feature store when no feature data arrives.
 */
package app.task;

import app.agent.util.AgentConfig;
import app.agent.util.AgentUtils;
import app.config.AbConfig;
import app.config.AdConfig;
import app.config.ConfigConstants;
import app.config.CoreConfig;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.config.EventConfig;
import app.config.FeatureConfig;
import app.config.MetaConfig;
import app.config.WordConfig;
import app.config2.AppInfo;
import app.net.http.HttpHelper;
import app.util.Md5Utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置拉取
 */
public class ConfigFetcher {

    /**
     * 从服务器拉取配置
     *
     * @param context 当前上下文
     * @param type    类型
     */
    public static synchronized void fetchConfig (final Context context, final String type) {
        // Math.abs keeps the throttle working if the clock moved backwards; any type other than
        // "normal" skips this check.
        if (Math.abs(System.currentTimeMillis() - AppInfo.getLastConfigTime()) < ConfigConstants.longInterval && ("normal".equals(type))) {
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logVerbose("getConfigFromServer->interval too short.");
            return;
        }
        // The timestamp is stored before the request, so it is written whether or not the fetch
        // later succeeds.
        AgentUtils.setLongPref(context, System.currentTimeMillis(), "fetch_config_ts");
        if (AgentUtils.isDebugLogEnabled())
            AgentUtils.logVerbose("getConfigFromServer->set last_get_config_time:" + System.currentTimeMillis());
        AppInfo.refreshAppInfo(context);
        // A TreeMap iterates in key order, which fixes the order of the values concatenated into
        // the signature below.
        Map<String, String> requestData = new TreeMap<>();
        requestData.put(AgentConfig.appKeyParam, AppInfo.appKey);
        // Only the last version component is dropped: "2.3.1" sends "2.3", while "2" (no dot) and
        // ".5" (dot at index 0) are sent unchanged.
        int pointIndex = AppInfo.getAppVersion().lastIndexOf(".");
        if (pointIndex > 0) {
            requestData.put("appv", AppInfo.getAppVersion().substring(0, pointIndex));
        } else {
            requestData.put("appv", AppInfo.getAppVersion());
        }
        requestData.put("appvc", AppInfo.getVersionCode());
        requestData.put("duid", AppInfo.getDuid());
        requestData.put("mf", AgentUtils.getManufacturer());
        requestData.put("na", AgentUtils.getSimCountry(context));
        requestData.put("osv", AgentUtils.getOsVersion());
        requestData.put("lang", AgentUtils.getLocaleString());
        requestData.put("new", (AppInfo.getAppVersion() != null && AppInfo.getChannel() != null && AppInfo.getAppVersion().equals(AppInfo.lastVersion)) ? "1" : "0");
        // 安装时长<install_age>, 单位秒
        if (!TextUtils.isEmpty(AppInfo.getInstallTime(context))) {
            try {
                long installTime = Long.parseLong(AppInfo.getInstallTime(context));
                // Milliseconds become whole seconds, e.g. an install 90,500 ms ago gives 90; a
                // future install time gives a negative age, which is clamped to 0.
                int installAge = (int) ((System.currentTimeMillis() - installTime) / 1000);
                requestData.put("install_age", String.valueOf(installAge <= 0 ? 0 : installAge));
            } catch (Exception e) {
                requestData.put("install_age", "0");
            }
        } else {
            requestData.put("install_age", "0");
        }
        // 生成 vs 验证字符串
        final StringBuilder signBuffer = new StringBuilder();
        HttpHelper.RequestParams rp = new HttpHelper.RequestParams();
        for (Map.Entry<String, String> entry : requestData.entrySet()) {
            // Null values become empty strings and all values are lowercased; the same lowered
            // value is both signed and sent.
            String value = entry.getValue() == null ? "" : entry.getValue().toLowerCase();
            signBuffer.append(value);
            rp.add(entry.getKey(), value);
        }
        // The signature is the MD5 of the sorted values followed by the secret key, e.g. values
        // "a" and "b" sign "ab" plus the secret.
        signBuffer.append(AppInfo.secretKey);
        rp.add("vs", Md5Utils.md5(signBuffer.toString()));
        String ret = HttpHelper.httpGet(AgentConfig.getStrategyUrl(), rp);
        if (ret == null || "".equals(ret)) {       // 未获取到最佳实践配置
            AgentUtils.setBooleanPref(context, false, "fetch_config_success");
            if ("force".equals(type)) FeatureConfig.getInstance().resetOnlineStore(context);
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logInfoPair("getConfigFromServer", "ret is null");
        } else {
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("config json", ret);
            try {
                // getJSONObject throws when a section is absent, so a missing data, ad, error,
                // meta, event, word or ab section stops the remaining saves and marks the fetch
                // failed, while sections saved before it are kept.
                JSONObject json = new JSONObject(ret);
                DataConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.dataType));
                AdConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.adType));
                ErrorConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.errorType));
                MetaConfig.getInstance().update(context, json.getJSONObject(ConfigConstants.metaType));
                EventConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.eventType));
                WordConfig.getInstance().update(context, json.getJSONObject(ConfigConstants.wordType));
                AbConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.abType));
                // The core config falls back to the meta section when no core section is present.
                if (json.has(ConfigConstants.coreType)) CoreConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.coreType));
                else CoreConfig.getInstance().saveConfig(context, json.getJSONObject(ConfigConstants.metaType));
                if (json.has(ConfigConstants.featureType)) FeatureConfig.getInstance().update(context, json.getJSONObject(ConfigConstants.featureType));
                else {
                    if ("force".equals(type)) FeatureConfig.getInstance().resetOnlineStore(context);
                }
                AgentUtils.setBooleanPref(context, true, "fetch_config_success");
            } catch (JSONException e) {
                if (AgentUtils.isDebugLogEnabled()) AgentUtils.logInfoPair("config JSON error", e.getMessage());
                AgentUtils.setBooleanPref(context, false, "fetch_config_success");
            }
        }
    }

    /**
     * 线程：从服务器拉取最佳实践配置
     *
     * @param context 当前上下文
     * @param type    类型
     */
    public static void fetchConfigAsync (Context context, final String type) {
        // Passing the application context keeps the queued task from holding a shorter-lived
        // context such as an activity.
        final Context appContext = context.getApplicationContext();
        ConfigFetchTask fetchTask = new ConfigFetchTask(appContext, type);
        TaskExecutor.executeFixed(fetchTask);
    }
}
