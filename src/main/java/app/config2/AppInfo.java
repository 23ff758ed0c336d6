package app.config2;

import app.agent.util.AgentConfig;
import app.agent.util.AgentUtils;
import app.config.DataConfig;
import app.util.Md5Utils;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the agent knows about the app, the device and its data files. Set by the agent's prepare
 * (init) and kept in statics; the getters without a context read the context given last.
 */
public class AppInfo {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, well under the int limit, so the int product does not
     * overflow.
     */
    public static final long DAY_RESET_INTERVAL = 24 * 60 * 60 * 1000; // ms

    public static String appId = "";
    /** Name of the app at the stats server: the appId. */
    public static String appKey = "";
    /** Appended to the config request's values before they are signed (vs). */
    public static String secretKey = "";
    /** The version the app was first installed with. */
    public static String lastVersion;

    /**
     * Holds the application context, so keeping it in a static keeps no activity alive.
     */
    static Context context;
    private static String channel;
    private static String pkg;
    private static String appVersion = "";
    private static String versionCode = "";
    private static String duid;

    /**
     * Both maps are guarded by the class lock through the synchronized setters.
     */
    private static final Map<String, Long> writtenSizes = new HashMap<>();
    private static final Map<String, Integer> successCounts = new HashMap<>();

    public static void init(Context appContext, String id, String channelName, String packageName) {
        appId = id;
        appKey = id;
        channel = channelName;
        pkg = packageName;
        refreshAppInfo(appContext);
    }

    /**
     * Reads the version and device id again; the first call on a device records the first install.
     */
    public static void refreshAppInfo(Context ctx) {
        // Stored first, because every read below and the context-free getters use it.
        context = ctx.getApplicationContext();
        String[] version = AgentUtils.getAppVersionInfo(context);
        appVersion = version[0];
        versionCode = version[1];
        duid = AgentUtils.getAndroidId(context);
        // Read before the version is stored: a device with no stored version is a first install.
        lastVersion = AgentUtils.getFirstInstallInfo(context, appVersion)[0];
        AgentUtils.setStoredAppVersion(context, appVersion);
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getDuid() {
        return duid;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * First install time in ms as a string; null when the device has no record of it.
     */
    public static String getInstallTime(Context ctx) {
        // Index 0 is the first-install version and index 1 the install time; appVersion must
        // already be set by init.
        return AgentUtils.getFirstInstallInfo(ctx, appVersion)[1];
    }

    public static long getLastConfigTime() {
        // 0 when no config fetch has been stored.
        return AgentUtils.getLongPref(context, 0, "fetch_config_ts");
    }

    public static long getLastResetTime() {
        // 0 until a day's counters have first been started.
        return AgentUtils.getLongPref(context, 0, "DAY_DATA_START");
    }

    /**
     * Bytes of event data uploaded today.
     */
    public static int getDailyTotal() {
        return AgentUtils.getIntPref(context, 0, "DAY_EVENT_DATA_TOTAL");
    }

    /**
     * Bytes of word data uploaded today.
     */
    public static int getTotalSize() {
        return AgentUtils.getIntPref(context, 0, "DAY_WORD_DATA_TOTAL");
    }

    /**
     * 32 hex chars derived from the device id; feature rules bucket users by it.
     */
    public static String getUserKey() {
        return Md5Utils.md5(duid);
    }

    /**
     * "new" while the app still runs the version it was installed with, else "old".
     */
    public static String getUserType() {
        // lastVersion is null before init, so this answers "old" then.
        return appVersion.equals(lastVersion) ? "new" : "old";
    }

    /**
     * The user type a rule with newuser=1 asks for.
     */
    public static String getRequiredUserType() {
        return "new";
    }

    /**
     * Each save starts its own file; the name ends in _<creation millis>, which processFiles uses
     * to expire it.
     */
    public static String getFileSuffix(String type) {
        // For example, type "event" gives "event_" followed by the current millis.
        return type + "_" + System.currentTimeMillis();
    }

    /**
     * Header of a new data file: the RSA-encrypted session key and a JSON description of the app,
     * each after a 2-byte length. False when there is no session key.
     */
    public static boolean writeHeader(OutputStream out, String type, JSONObject extra) {
        byte[] key = AgentUtils.encryptedKey;
        if (key == null) {
            return false;
        }
        try {
            // A given extra object is written into, so its same-named keys are overwritten by the
            // fixed ones below.
            JSONObject head = extra == null ? new JSONObject() : extra;
            head.put(AgentConfig.appKeyParam, appKey).put("type", type).put(AgentConfig.duidParam, duid)
                    .put("appv", appVersion).put("appvc", versionCode).put("channel", channel).put("pkg", pkg)
                    .put("osv", AgentUtils.getOsVersion()).put("mf", AgentUtils.getManufacturer())
                    .put("model", AgentUtils.getModel()).put("sdk", AgentUtils.getSdkVersion());
            // The length is counted in UTF-8 bytes, not chars, to match what is written.
            byte[] json = head.toString().getBytes("UTF-8");
            DataOutputStream data = new DataOutputStream(out);
            // writeShort keeps only the low 16 bits, so the key and the JSON must each stay under
            // 65,536 bytes to be read back.
            data.writeShort(key.length);
            data.write(key);
            data.writeShort(json.length);
            data.write(json);
            // Flushes the wrapper without closing out, so the caller can keep writing records
            // after the header.
            data.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Notes the size a type's file had before the last write.
     */
    public static synchronized void recordWritten(String type, long size) {
        writtenSizes.put(type, size);
    }

    public static synchronized void setSuccessCount(String type, int count) {
        successCounts.put(type, count);
    }

    /**
     * Files are sent while the data switch is on and a network is up; asking also starts a new
     * day's counters when the day is over.
     */
    public static boolean isProcessAllowed(Context ctx, String type) {
        // type is not used, so every type gets the same answer.
        return DataConfig.getInstance().isEnabled(ctx) && AgentUtils.isNetworkAvailable(ctx);
    }
}
