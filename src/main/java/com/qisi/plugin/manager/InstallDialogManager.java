/*
 * Shows the install dialog and cancels the keyboard-install notification. showInstallDialog puts
 * the caller's show and dismiss listeners on the dialog. It wraps the two View click listeners in
 * ButtonListener, which turns a dialog button press into a click on that button's view.
 */
package com.qisi.plugin.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.service.KeyboardInstallNotificationService;

/**
 * The install dialog (the theme needs its keyboard; OK / Cancel) and the install reminder.
 */
public class InstallDialogManager {

    private static final InstallDialogManager instance = new InstallDialogManager();

    public static InstallDialogManager getInstance() {
        return instance;
    }

    /**
     * Shows the dialog; a button click reaches its listener, then the dialog closes.
     */
    public Dialog showInstallDialog(Activity activity,
                                    DialogInterface.OnShowListener showListener,
                                    DialogInterface.OnDismissListener dismissListener,
                                    View.OnClickListener positive,
                                    View.OnClickListener negative) {
        // AlertDialog closes itself after a button's listener returns, so callers need not dismiss
        // it. The dismiss listener, which may be null, runs on every close.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.install_dialog)
                .setPositiveButton(android.R.string.ok, new ButtonListener(positive))
                .setNegativeButton(android.R.string.cancel, new ButtonListener(negative))
                .setOnDismissListener(dismissListener)
                .create();
        // The builder takes no show listener, so it is set on the created dialog, and before show
        // so the first showing is heard.
        dialog.setOnShowListener(showListener);
        dialog.show();
        // Returned so the caller can check isShowing and not open a second dialog over the first.
        return dialog;
    }

    public void clearNotifications(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the id the install notification service posts under; when no such
        // notification is showing, nothing happens.
        manager.cancel(KeyboardInstallNotificationService.NOTIFICATION_ID);
    }

    private static class ButtonListener implements DialogInterface.OnClickListener {

        final View.OnClickListener target;

        ButtonListener(View.OnClickListener target) {
            this.target = target;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the pressed button's constant, e.g. BUTTON_POSITIVE, so getButton gives the
            // wrapped listener that button as its View.
            target.onClick(((AlertDialog) dialog).getButton(which));
        }
    }
}
