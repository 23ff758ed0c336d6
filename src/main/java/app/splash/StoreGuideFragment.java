package app.splash;

import android.app.Dialog;
import android.os.Bundle;

import app.ads.apply.AdManager;
import app.analytics.EventTracker;
import app.keyboard.theme.ThemeManager;
import app.report.realtime.ReportClient.EventExtras;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.manager.InstallDialogManager;

/**
 * Shown over the theme page while no keyboard is installed: the install dialog whenever the page
 * becomes visible, and a line of text with Retry behind it.
 */
public class StoreGuideFragment extends BaseFragment {

    /**
     * Where the install was sent; "gp" once the store page has been opened.
     */
    String installSource = "none";

    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findView(R.id.btn_retry).setOnClickListener(new RetryClickListener(this));
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            showDialog();
        }
    }

    private void showDialog() {
        // Keeps a single dialog: a visibility change or a retry while one is showing does nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = InstallDialogManager.getInstance().showInstallDialog(activity,
                new GuideShowListener(this), null,
                new GetItNowClickListener(this), new CloseClickListener(this));
    }

    /**
     * Logs a click on the install dialog; after Close it asks for an interstitial shown when
     * loaded, and its closing leads back to the theme page.
     */
    static void trackClick(StoreGuideFragment owner, String click) {
        EventExtras extras = new EventExtras();
        // Read at click time, so it is "gp" only after the store page was opened.
        extras.put("installSource", owner.installSource);
        EventTracker.logItemWithParams(App.getContext(), "store_page_guide_install_dialog", click, extras);
        // Only Close asks for an interstitial; other clicks are just logged.
        if ("close".equals(click)) {
            AdManager.getInstance().preloadInterstitial(owner.activity, "store_guide",
                    owner.activity.getString(R.string.admob_native_id_theme_apply), true,
                    new ResultCallback(owner));
        }
    }

    /**
     * Checks for the keyboard again: there -> back to the theme page, else the dialog again.
     */
    void retry() {
        // updateState rereads the state, so a keyboard installed meanwhile is seen.
        int state = ThemeManager.getInstance().updateState(activity).getState();
        // The same states the install presenters treat as no keyboard yet.
        if (state == 0 || state == 1) {
            showDialog();
        } else {
            returnToMain();
        }
    }

    void returnToMain() {
        // When not attached there is no fragment manager to remove from and no activity for the
        // review.
        if (!isAdded()) {
            return;
        }
        // Posted before the removal is committed, so the review prompt still finds the activity.
        postDelayedTask(new ShowReviewTask(this), 0);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
