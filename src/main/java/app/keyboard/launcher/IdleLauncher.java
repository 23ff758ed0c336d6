/*
 * Launcher that does nothing when launched; the dispatcher picks it for state 1.
 */
package app.keyboard.launcher;

import android.content.Context;

public class IdleLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        //noop
    }
}
