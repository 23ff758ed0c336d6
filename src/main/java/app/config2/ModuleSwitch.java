package app.config2;

import java.util.HashMap;
import java.util.Map;

/**
 * State of each data module (upload type): how many saves went to its files and whether all its
 * files have been sent.
 */
public class ModuleSwitch {

    /**
     * Both maps are static and guarded by the class lock, which is why every method here is
     * synchronized.
     */
    private static final Map<String, Integer> counts = new HashMap<>();
    private static final Map<String, Boolean> flags = new HashMap<>();

    public static synchronized void reset(String type) {
        // Clears only the count; the type's flag stays as it was set.
        counts.remove(type);
    }

    /**
     * True when the type has no files left.
     */
    public static synchronized void setFlag(String type, boolean empty) {
        flags.put(type, empty);
    }

    public static synchronized void setCount(String type, int count) {
        counts.put(type, count);
    }
}
