/*
 * Splash install screen: a SplashInstallView driven by a presenter chosen from the host intent,
 * plus a one-time exit dialog. onCreateView picks a push presenter when the intent's data extra
 * parses as a smart-cross list, and a default presenter otherwise. Create, pause, resume and
 * destroy are then forwarded to that presenter. showExitDialog shows the dialog through
 * InstallDialogManager; the dialog's listeners use the package-private fields and dismissDialog,
 * and closing the dialog restarts the view animation and the cooldown timer created in
 * onViewCreated.
 */
package app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.EventTracker;
import app.lifecycle.LifecycleCallbacks;
import app.plugin.feature.install.defaults.DefaultInstallPresenter;
import app.plugin.feature.install.push.PushInstallPresenter;

import com.google.gson.JsonParseException;
import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.GsonProvider;
import com.qisi.plugin.manager.InstallDialogManager;
import com.qisi.plugin.service.KeyboardInstallNotificationService;
import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;

public class SplashInstallFragment extends Fragment {

    private LifecycleCallbacks presenter;

    /**
     * Shared with the dialog listeners, which restart its animation when the dialog closes.
     */
    SplashInstallView installView;

    CountDownTimer cooldownTimer;

    /**
     * InstallCountdown.onFinish clears this when the countdown ends.
     */
    boolean cooldownActive;

    /**
     * Weak, so the fragment does not keep a closed dialog alive; null when no dialog is tracked.
     */
    WeakReference<Dialog> dialogRef = null;

    /**
     * Set on the first showExitDialog call and never reset, so the dialog shows at most once per
     * fragment instance.
     */
    private boolean dialogShown = false;

    private LifecycleCallbacks createPresenter() {
        Activity activity = getActivity();
        // Without an activity there is no intent to read, so the default presenter gets getContext
        // instead.
        if (activity == null) {
            return new DefaultInstallPresenter(installView, getContext());
        }

        Intent intent = activity.getIntent();
        String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            PushMsgContentSmartCrossList model = null;
            // A parse failure is swallowed and leaves model null, which falls back to the default
            // presenter.
            try {
                model = GsonProvider.getInstance().getGson()
                        .fromJson(data, PushMsgContentSmartCrossList.class);
            } catch (JsonParseException ignored) {
            }
            if (model != null) {
                // The data extra is emptied and the intent stored back, so a later presenter
                // creation from the same intent gets the default presenter instead of reusing the
                // push message.
                intent.putExtra("data", "");
                activity.setIntent(intent);
                return new PushInstallPresenter(activity.getApplicationContext(), installView, model);
            } else {
                return new DefaultInstallPresenter(installView, activity.getApplicationContext());
            }
        } else {
            return new DefaultInstallPresenter(installView, activity.getApplicationContext());
        }
    }

    private void createCooldownTimer() {
        if (cooldownTimer == null) {
            // Duration and interval are both 10000 ms; the timer is created once and only started
            // by DialogDismissListener.
            cooldownTimer = new InstallCountdown(this, 10000, 10000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        installView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, null);
        presenter = createPresenter();
        // Only the default presenter triggers showDefaultLayout; no layout switch is made for the
        // push presenter.
        if (presenter instanceof DefaultInstallPresenter) {
            installView.showDefaultLayout();
        }
        return installView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the countdown, destroy the presenter, then close any dialog still
        // showing.
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        installView.pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        installView.resumeAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.onCreate();
        }
        createCooldownTimer();
        // A pending-install flag left by an earlier exit dialog clears the install notifications
        // when this screen is shown again.
        if (KeyboardInstallNotificationService.isInstallPending(getContext())) {
            InstallDialogManager.getInstance().clearNotifications(getContext());
        }
    }

    final void dismissDialog() {
        if (dialogRef != null) {
            // If the dialog has already been collected, the reference stays set and nothing is
            // dismissed; a real dismiss also fires DialogDismissListener, which clears dialogRef
            // as well.
            if (dialogRef.get() != null) {
                dialogRef.get().dismiss();
                dialogRef = null;
            }
        }
    }

    public boolean showExitDialog() {
        // Any tracked dialog is closed before the one-time check.
        dismissDialog();
        Activity activity = getActivity();
        if (!dialogShown && activity != null) {
            dialogShown = true;
            try {
                DialogInterface.OnDismissListener onDismissListener
                        = new DialogDismissListener(this);

                View.OnClickListener exitClickListener = new ExitClickListener(this, activity);

                View.OnClickListener cancelClickListener = new CancelClickListener(this, activity);

                Dialog dialog = InstallDialogManager.getInstance()
                        .showInstallDialog(activity,
                                null, onDismissListener,
                                exitClickListener, cancelClickListener);
                // Logging and marking the install as pending happen only when the manager returns
                // a dialog.
                if (dialog != null) {
                    dialogRef = new WeakReference<>(dialog);
                    EventTracker.logEvent(activity, "splash_install_exit_dialog_show");
                    KeyboardInstallNotificationService.setInstallPending(activity, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true on the first call made with an activity, even if showing the dialog
            // failed or threw; later calls, and calls without an activity, return false.
            return true;
        }
        return false;
    }

    public static SplashInstallFragment newInstance() {
        return new SplashInstallFragment();
    }

}
