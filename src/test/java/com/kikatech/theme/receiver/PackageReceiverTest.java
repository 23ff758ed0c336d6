/*
 * Sends package-added and package-removed broadcasts and checks that the receiver updates
 * InstalledPackages and marks ThemeManager dirty. sendAndCheckDirty first clears the private dirty
 * flag by reflection, so a true result can only come from the broadcast just sent.
 */
package com.kikatech.theme.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import app.keyboard.config.PackageIds;
import app.keyboard.theme.InstalledPackages;
import app.keyboard.theme.ThemeManager;
import app.keyboard.theme.ThemeManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private boolean listed(String pkg) {
        for (PackageInfo info : InstalledPackages.getInstance().getPackages()) {
            if (pkg.equals(info.packageName)) return true;
        }
        return false;
    }

    private boolean sendAndCheckDirty(String action, String pkg) throws Exception {
        Field dirty = ThemeManager.class.getDeclaredField("dirty");
        dirty.setAccessible(true);
        dirty.setBoolean(ThemeManager.getInstance(), false);
        ctx.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // Broadcasts are delivered on the main looper, so it is idled before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dirty.getBoolean(ThemeManager.getInstance());
    }

    @Test
    public void addedAndRemovedPackagesReachInstalledPackages() throws Exception {
        // Starting from an empty list makes listed() reflect only the broadcasts below.
        InstalledPackages.getInstance().getPackages().clear();
        String pkg = PackageIds.pkgThird;
        ThemeManagerTest.install(pkg, 1);
        assertTrue(sendAndCheckDirty(Intent.ACTION_PACKAGE_ADDED, pkg));
        assertTrue(listed(pkg));
        // updateState reports 3 while the package is listed and 1 after it is removed.
        assertEquals(3, ThemeManager.getInstance().updateState(ctx).getState());

        assertTrue(sendAndCheckDirty(Intent.ACTION_PACKAGE_REMOVED, pkg));
        assertFalse(listed(pkg));
        assertEquals(1, ThemeManager.getInstance().updateState(ctx).getState());
    }
}
