package app.plugin.feature.install.push;

import android.content.Context;
import android.view.View;

import app.lifecycle.LifecycleCallbacks;
import app.plugin.feature.install.defaults.DefaultInstallPresenter;
import app.util.MarketLauncher;

import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Install splash opened from a push: shows the push title and install opens the store page of the
 * package the push names; once the keyboard is there, resuming goes on to the theme page.
 */
public class PushInstallPresenter implements LifecycleCallbacks {

    private final Context context;
    private final SplashInstallView view;
    private final PushMsgContentSmartCrossList model;

    public PushInstallPresenter(Context context, SplashInstallView view, PushMsgContentSmartCrossList model) {
        this.context = context;
        this.view = view;
        this.model = model;
    }

    @Override
    public void onCreate() {
        // The push's title is shown as is.
        view.setTitle(model.title);
        view.setInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always the plain store page of the pushed package; the default presenter may use
                // showTheme for known keyboards instead.
                MarketLauncher.openInStore(context,
                        "https://play.google.com/store/apps/details?id=" + model.pkgName);
            }
        });
    }

    @Override
    public void onResume() {
        // Same check as the default splash, so either presenter leaves once a keyboard is
        // installed.
        DefaultInstallPresenter.openThemeIfInstalled(context);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
