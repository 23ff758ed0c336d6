/*
 * Keeps one process-wide list of installed package info. The list is loaded from InputMethodUtils
 * on the first init call and then patched by addPackage and removePackage, each of which calls
 * ThemeManager.markDirty when the list changes. Later init calls only replace the stored context,
 * which addPackage uses for its lookups. getPackages returns the list itself, so callers see later
 * edits.
 */
package app.keyboard.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import app.device.util.InputMethodUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InstalledPackages {

    private boolean initialized;
    private Context context;
    private List<PackageInfo> packages = new LinkedList<>();

    private InstalledPackages() {

    }

    public static InstalledPackages getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            this.context = context;
            return;
        }
        initialized = true;
        this.context = context;
        packages = InputMethodUtils.getInstalledPackageList(context);
    }

    public void removePackage(String packageName) {
        Log.e("InstalledPackagesHolder", packageName);
        // Null or empty names are ignored, and only the first matching entry is removed, so a
        // package added twice keeps one entry.
        if (TextUtils.isEmpty(packageName)) return;
        Iterator<PackageInfo> it = packages.listIterator();
        while (it.hasNext()) {
            PackageInfo info = it.next();
            if (packageName.equals(info.packageName)) {
                it.remove();
                ThemeManager.getInstance().markDirty();
                break;
            }
        }
    }

    public List<PackageInfo> getPackages() {
        return packages;
    }

    public void addPackage(String packageName) {
        Log.e("InstalledPackagesHolder", packageName);
        PackageInfo info = InputMethodUtils.getPackageInfo(context, packageName);
        // A null lookup result leaves the list unchanged and does not mark ThemeManager dirty.
        if (info != null) {
            packages.add(info);
            ThemeManager.getInstance().markDirty();
        }
    }

    /**
     * The holder class defers creating the instance until getInstance first reads it.
     */
    private static class InstanceHolder {
        static InstalledPackages instance = new InstalledPackages();
    }
}
