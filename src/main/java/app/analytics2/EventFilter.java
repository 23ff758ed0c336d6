package app.analytics2;

import app.agent.util.AgentUtils;

import android.content.Context;

/**
 * Daily limits of the uploaded data.
 */
public class EventFilter {

    /**
     * Marks today's word or event data as over its limit; DataConfig.resetDailyCounters clears the
     * mark on the next day.
     */
    public static void checkOverflow(String type, Context context) {
        // Any type other than "word" sets the event flag, so a new type counts against events.
        AgentUtils.setBooleanPref(context, true, "word".equals(type) ? "DAY_WORD_OVER_FLOW" : "DAY_EVENT_OVER_FLOW");
    }
}
