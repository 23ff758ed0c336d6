package app.plugin.feature.install.defaults;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.keyboard.theme.ThemeManager;
import app.lifecycle.LifecycleCallbacks;
import app.util.MarketLauncher;

import com.qisi.plugin.themestore.activity.TabThemeActivity;
import com.qisi.plugin.view.SplashInstallView;

/**
 * Install splash without a push: install opens the keyboard's store page; once the keyboard is
 * there, resuming goes on to the theme page.
 */
public class DefaultInstallPresenter implements LifecycleCallbacks {

    private final SplashInstallView view;
    private final Context context;

    public DefaultInstallPresenter(SplashInstallView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onCreate() {
        view.setInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateState refreshes the keyboard state before the package name is read, so the
                // click uses the current keyboard.
                String pkg = ThemeManager.getInstance().updateState(context).getPackageName();
                // showTheme links only these two to the store; any other keyboard gets its plain
                // store page, as it is not installed yet.
                if ("com.qisiemoji.inputmethod".equals(pkg) || "com.emoji.coolkeyboard".equals(pkg)) {
                    MarketLauncher.showTheme(pkg, context);
                } else {
                    MarketLauncher.openInStore(context, "https://play.google.com/store/apps/details?id=" + pkg);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the store with the keyboard installed moves
        // on.
        openThemeIfInstalled(context);
    }

    /**
     * Goes on to the theme page once a keyboard is there.
     */
    public static void openThemeIfInstalled(Context context) {
        // Static, so the push presenter runs the same check.
        int state = ThemeManager.getInstance().updateState(context).getState();
        // States 0 and 1 mean no keyboard yet; any other state leaves the splash.
        if (state != 0 && state != 1) {
            Intent intent = new Intent(context, TabThemeActivity.class);
            // Clears the task, so the install splash below is closed too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
