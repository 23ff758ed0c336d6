package app.config;

import android.content.Context;

/**
 * Looks up string resources by name.
 */
public class ResourceStrings {

    /**
     * The string resource of that name, or null when there is none.
     */
    public static String get(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when there is no match, which gives null here instead of a
        // lookup exception.
        return id == 0 ? null : context.getString(id);
    }
}
