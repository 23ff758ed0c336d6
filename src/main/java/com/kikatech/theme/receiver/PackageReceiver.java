/*
 * Mirrors package installs and removals into the shared InstalledPackages instance. register
 * attaches a receiver for added and removed broadcasts, and onReceive reads the package name from
 * the broadcast's URI and adds or removes it.
 */
package com.kikatech.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.keyboard.theme.InstalledPackages;

/**
 * Keeps InstalledPackages in step with packages being added and removed.
 */
public class PackageReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        // Registered on the application context so the receiver outlives the caller. Each call
        // registers one more receiver.
        context.getApplicationContext().registerReceiver(new PackageReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For a package: URI the scheme-specific part is the bare name, e.g.
        // package:com.example.app gives com.example.app.
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            InstalledPackages.getInstance().addPackage(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            InstalledPackages.getInstance().removePackage(packageName);
        }
    }
}
