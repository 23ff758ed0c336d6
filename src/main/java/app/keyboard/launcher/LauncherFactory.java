package app.keyboard.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out launchers, keeping one instance per state and launcher class.
 */
public class LauncherFactory {

    private static final Map<String, Launcher> launchers = new HashMap<>();

    /**
     * Returns null when the class cannot be instantiated; the dispatcher then launches nothing.
     */
    public static synchronized <T extends Launcher> T obtain(int state, Class<T> clazz) {
        // The state is part of the key, so the same class under two states gets two separate
        // instances.
        String key = state + ":" + clazz.getName();
        Launcher launcher = launchers.get(key);
        if (launcher == null) {
            try {
                // Needs a public no-argument constructor; a failure is not cached, so the next
                // call tries again.
                launcher = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            launchers.put(key, launcher);
        }
        return clazz.cast(launcher);
    }
}
