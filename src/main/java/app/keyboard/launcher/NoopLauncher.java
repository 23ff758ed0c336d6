/*
 * Does nothing on launch; it is the dispatcher's fallback for states outside 1 to 4.
 */
package app.keyboard.launcher;

import android.content.Context;

public class NoopLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        //noop
    }
}
