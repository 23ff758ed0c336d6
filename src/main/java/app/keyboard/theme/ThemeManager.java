/*
 * Decides which keyboard package the theme code should target by asking an ordered list of package
 * filters, and returns the decision as a StateHolder. initProviders must run first: it loads
 * InstalledPackages, builds the filters in the order main, pre-install, theme, and registers the
 * package receiver. computeState checks the default input method first. It then rescans the input
 * method list and after that all installed packages, each rescan clearing and refilling what the
 * filters accepted. Only then does it fall back to a filter's default package. InstalledPackages
 * sets the dirty flag through markDirty on each list change.
 */
package app.keyboard.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;

import com.kikatech.theme.core.config.model.KeyboardInfo;
import com.kikatech.theme.receiver.PackageReceiver;

import app.device.util.InputMethodUtils;
import app.keyboard.filter.BasePackageFilter;
import app.keyboard.filter.MainKeyboardFilter;
import app.keyboard.filter.PreInstallFilter;
import app.keyboard.filter.ThemeKeyboardFilter;
import app.keyboard.type.KeyboardType;

import java.util.LinkedList;
import java.util.List;

public class ThemeManager {
    public static ThemeManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Order matters: every lookup returns the first filter that answers, so earlier filters win
     * over later ones.
     */
    List<BasePackageFilter> providers = new LinkedList<>();
    private StateHolder state;
    private boolean dirty = true;


    public void initProviders(Context context) {
        InstalledPackages.getInstance().init(context);
        // Clearing first lets a repeated call rebuild the list instead of appending a second set
        // of filters.
        providers.clear();
        providers.add(new MainKeyboardFilter(context));
        providers.add(new PreInstallFilter(context));
        providers.add(new ThemeKeyboardFilter(context));
        PackageReceiver.register(context);
    }


    public void notifyKeyboardsChanged(Context context, List<KeyboardInfo> keyboards) {
        for (BasePackageFilter provider : providers) {
            if (provider instanceof MainKeyboardFilter) {
                ((MainKeyboardFilter) provider).updateKeyboards(keyboards);
            }
        }
        // The local broadcast is sent even when no MainKeyboardFilter is present, for example
        // before initProviders has run.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qisi.action.KEYBOARD_MATCH_CHANGED"));
    }

    public void markDirty() {
        dirty = true;
    }

    private void notifyProviders() {
        for (BasePackageFilter provider : providers) {
            if (provider != null) {
                provider.clearAccepted();
            }
        }
    }

    private ThemeManager() {

    }

    /**
     * Returns code 2 or 4 when a filter accepts the default input method. The code is 3 when a
     * rescan finds a primary package and 1 when only a filter default exists. Otherwise it is 0,
     * with an empty package and the main keyboard type.
     */
    public synchronized StateHolder computeState(final Context context) {
        final String defaultImePackage = InputMethodUtils.getDefaultInputMethodPackage(context);
        String targetPackage = "";
        BasePackageFilter targetProvider = findProvider(defaultImePackage);
        if (targetProvider != null) {
            targetPackage = defaultImePackage;
        }
        if (!TextUtils.isEmpty(targetPackage) && targetProvider != null) {
            int versionCode = InputMethodUtils.getVersionCode(context, targetPackage);
            int priority = targetProvider.getPriority(targetPackage);
            // For example, version code 120 against priority 150 gives state 2, while version code
            // 150 gives 4, since equal values are not below.
            if (versionCode < priority) {
                return new StateHolder(2, targetPackage, targetProvider.getType());
            } else {
                return new StateHolder(4, targetPackage, targetProvider.getType());
            }
        }
        // A non-empty target package has already returned above, so this branch always runs when
        // reached.
        if (TextUtils.isEmpty(targetPackage)) {
            notifyProviders();
            List<InputMethodInfo> list = InputMethodUtils.getInputMethodList(context);
            if (list != null && !list.isEmpty()) {
                for (InputMethodInfo imi : list) {
                    // The PackageInfo is null because the input method entry supplies only the
                    // package name.
                    notifyPackage(imi.getPackageName(), null);
                }
            }
        }
        final Pair<BasePackageFilter, String> p1 = findFirstPrimaryPackage();
        if (p1 != null) {
            targetProvider = p1.first;
            targetPackage = p1.second;
        }
        if (!TextUtils.isEmpty(targetPackage) && targetProvider != null) {
            return new StateHolder(3, targetPackage, targetProvider.getType());
        }
        // If the installed list is empty, nothing is cleared, and the lookup above has already
        // found no primary package.
        List<PackageInfo> packages = InstalledPackages.getInstance().getPackages();
        if (packages != null && !packages.isEmpty()) {
            notifyProviders();
            for (PackageInfo packageInfo : packages) {
                notifyPackage(packageInfo.packageName, packageInfo);
            }
            final Pair<BasePackageFilter, String> p2 = findFirstPrimaryPackage();
            if (p2 != null) {
                targetProvider = p2.first;
                targetPackage = p2.second;
            }
        }
        if (!TextUtils.isEmpty(targetPackage) && targetProvider != null) {
            return new StateHolder(3, targetPackage, targetProvider.getType());
        }
        // The providers field is never null, but it is empty before initProviders runs, and then
        // state 0 is returned.
        if (providers != null && !providers.isEmpty()) {
            final Pair<BasePackageFilter, String> p3 = findFirstDefaultPackage();
            if (p3 != null) {
                return new StateHolder(1, p3.second, p3.first.getType());
            }
            return new StateHolder(0, "", KeyboardType.MAIN_KEYBOARD);
        }
        return new StateHolder(0, "", KeyboardType.MAIN_KEYBOARD);
    }

    /**
     * The primary and default lookups scan the same way: the first non-null filter with a
     * non-empty answer wins, otherwise null.
     */
    private Pair<BasePackageFilter, String> findFirstPrimaryPackage() {
        for (BasePackageFilter provider : providers) {
            if (provider != null) {
                String primaryPackage = provider.getPrimaryPackage();
                if (!TextUtils.isEmpty(primaryPackage)) {
                    return new Pair<>(provider, primaryPackage);
                }
            }
        }
        return null;
    }

    private Pair<BasePackageFilter, String> findFirstDefaultPackage() {
        for (BasePackageFilter provider : providers) {
            if (provider != null) {
                String defaultPackageName = provider.getDefaultPackage();
                if (!TextUtils.isEmpty(defaultPackageName)) {
                    return new Pair<>(provider, defaultPackageName);
                }
            }
        }
        return null;
    }

    public BasePackageFilter findProvider(String packageName) {
        for (BasePackageFilter provider : providers) {
            // The filter is asked with a null PackageInfo, so it can judge only by the package
            // name.
            if (provider != null && provider.accepts(packageName, null)) {
                return provider;
            }
        }
        return null;
    }

    private void notifyPackage(String packageName, PackageInfo packageInfo) {
        for (BasePackageFilter provider : providers) {
            if (provider != null) {
                provider.addIfAccepted(packageName, packageInfo);
            }
        }
    }

    public StateHolder updateState(Context context) {
        // computeState does not read or write the state field; only this method stores its result
        // there.
        this.state = computeState(context);
        return state;
    }

    private static class InstanceHolder {
        static ThemeManager instance = new ThemeManager();
    }
}
