/*
 * Keeps an install-pending flag in the private "install_reminder" preferences and posts a
 * tap-to-open reminder notification while that flag is set. Setting the flag to true stores it and
 * starts the service. Each start reads the flag again, posts the reminder only if it is still set,
 * and then stops that start. The reminder opens SplashActivity and replaces any earlier reminder
 * shown under the same id.
 */
package com.qisi.plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.activity.SplashActivity;

/**
 * Posts the install reminder while a keyboard install is pending; marking it pending starts the
 * service.
 */
public class KeyboardInstallNotificationService extends Service {

    /**
     * A fixed id, so each new reminder replaces the one already shown instead of adding a second
     * one.
     */
    public static final int NOTIFICATION_ID = 1001;

    private static final String CHANNEL_ID = "install_reminder";
    private static final String KEY_PENDING = "install_pending";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("install_reminder", Context.MODE_PRIVATE);
    }

    public static boolean isInstallPending(Context context) {
        return prefs(context).getBoolean(KEY_PENDING, false);
    }

    /**
     * apply() writes to disk later but updates the in-memory preferences at once, so the service
     * started next already reads true. Passing false only stores the flag and starts nothing.
     */
    public static void setInstallPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_PENDING, pending).apply();
        if (pending) {
            context.startService(new Intent(context, KeyboardInstallNotificationService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is checked again because it may have been cleared between the start request and
        // this call.
        if (isInstallPending(this)) {
            postReminder();
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, so a later start
        // still runs its own check.
        stopSelf(startId);
        // If the process is killed, the system does not recreate the service; the next
        // setInstallPending(true) starts it again.
        return START_NOT_STICKY;
    }

    private void postReminder() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        // Channels exist only from Android O. There the notification must name a channel, and
        // creating the same channel id on every post does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.install), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // NEW_TASK is needed because the launch comes from the notification, outside any existing
        // activity task.
        Intent open = new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Auto-cancel removes the reminder once it is tapped. FLAG_IMMUTABLE keeps the wrapped
        // intent from being changed by whoever fires it.
        builder.setSmallIcon(R.drawable.ic_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.install_keyboard))
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound, so binding gets null.
        return null;
    }
}
