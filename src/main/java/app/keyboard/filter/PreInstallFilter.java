/*
 * Accepts pre-installed input methods: three exact package names plus two name patterns.
 * getAccepted sorts names alphabetically, so getPrimaryPackage returns the alphabetically first
 * match. This filter has no default package, and every priority is 0. Each getAccepted call
 * re-sorts the live list, and getPrimaryPackage calls it several times.
 */
package app.keyboard.filter;

import app.util.Logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.keyboard.type.KeyboardType;
import app.keyboard.config.PackageIds;

import java.util.Collections;
import java.util.List;

/**
 * 返回已安装的预置键盘
 */
public class PreInstallFilter extends BasePackageFilter {

    public PreInstallFilter(Context context) {
        super(context);
    }

    @Override
    public int getPriority(String pkg) {
        // Every pre-installed keyboard ranks equally.
        return 0;
    }

    @Override
    public String getPrimaryPackage() {
        if (getAccepted() != null && !getAccepted().isEmpty()) {
            Logger.error(getAccepted().get(0));
            return getAccepted().get(0);
        }
        return null;
    }

    @Override
    public String getDefaultPackage() {
        return null;
    }

    @Override
    public KeyboardType getType() {
        return KeyboardType.PRE_INSTALL_KEYBOARD;
    }

    @Override
    public boolean accepts(String pkg, PackageInfo pkgInfo) {
        return isPreInstalled(pkg);
    }

    @Override
    public List<String> getAccepted() {
        Collections.sort(accepted);
        return super.getAccepted();
    }

    public boolean isPreInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        boolean isPreInstall = false;
        // A name qualifies if it equals one of the fixed names or matches either pattern check
        // below.
        if ("com.mediatek.inputmethod.framework".equals(pkg)
                || "com.guli.inputmethod".equals(pkg)
                || "com.suinitt.inputmethod".equals(pkg)
                || isEmojiInputMethodPackage(pkg)
                || isOemInputMethodPackage(pkg)) {
            isPreInstall = true;
        }
        return isPreInstall;
    }

    private boolean isEmojiInputMethodPackage(String pkg) {
        // Requires the "com." prefix and the fixed suffix, but PackageIds.pkgFirst is excluded
        // even though it may match both.
        return !TextUtils.isEmpty(pkg) && pkg.startsWith("com.") && pkg.endsWith("qisiemoji.inputmethod") && !pkg.equals(PackageIds.pkgFirst);
    }

    private boolean isOemInputMethodPackage(String pkg) {
        // This is a prefix match, so any package name that begins with this string counts.
        return !TextUtils.isEmpty(pkg) && pkg.startsWith("com.kikaoem.qisiemoji.inputmethod");
    }

}
