package app.codec;

import app.agent.util.AgentConfig;
import app.agent.util.AgentUtils;
import app.config2.AppInfo;
import app.net.http.HttpHelper;

import android.content.Context;

/**
 * Uploads one data file (header and encrypted records as saved) to the stats server.
 */
public class EventEncoder {

    /**
     * True when the server answers "ok"; the bytes then count towards today's event total.
     */
    public static boolean encode(Context context, byte[] data, String type) {
        if (!upload(data, type)) {
            return false;
        }
        addToTotal(context, "DAY_EVENT_DATA_TOTAL", data.length);
        return true;
    }

    static boolean upload(byte[] data, String type) {
        String answer = HttpHelper.httpPost(AgentConfig.getServerUrl(), AgentConfig.buildParams(type, AppInfo.getDuid()), data);
        // Constant first, so a null answer counts as failure without a NullPointerException.
        return "ok".equals(answer);
    }

    static void addToTotal(Context context, String key, int size) {
        // A missing total reads as 0, e.g. 0 + 512 bytes stores 512.
        AgentUtils.setIntPref(context, AgentUtils.getIntPref(context, 0, key) + size, key);
    }
}
