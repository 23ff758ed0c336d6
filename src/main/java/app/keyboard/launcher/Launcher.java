package app.keyboard.launcher;

import android.content.Context;
import android.os.Bundle;

/**
 * Base for launchers the dispatcher picks by state and feature flags.
 */
public abstract class Launcher {
    public abstract void launch(Context context, String packageName);
    /**
     * Does nothing here, so a bundle passed to a subclass that does not override it is dropped
     * without any launch.
     */
    public void launch(Context context, String packageName, Bundle data) {
        // Optional bundle - can be overridden by subclasses that need it
    }
}
