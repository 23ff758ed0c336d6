package app.keyboard.launcher;

import app.util.MarketLauncher;

import android.content.Context;

/**
 * Used for state 2, a keyboard too old for the theme: opens the keyboard's store page.
 */
public class AllPackLauncher extends Launcher {

    @Override
    public void launch(Context context, String packageName) {
        // showTheme takes the package first, then the context.
        MarketLauncher.showTheme(packageName, context);
    }
}
