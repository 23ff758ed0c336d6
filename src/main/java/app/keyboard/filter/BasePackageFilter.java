/*
 * Base for filters that decide which package names belong to one keyboard category and collect
 * them in a list the filter owns. Callers feed names through addIfAccepted, which delegates to the
 * subclass's accepts. Subclasses override getAccepted to reorder that list and derive their
 * primary and default packages from it. The list is returned live, not copied.
 */
package app.keyboard.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.keyboard.type.KeyboardType;

import java.util.LinkedList;
import java.util.List;

public abstract class BasePackageFilter {

    protected Context context;
    /**
     * Accepted names in insertion order, until a subclass's getAccepted reorders them.
     */
    protected final List<String> accepted;

    public BasePackageFilter(Context context) {
        this.context = context;
        accepted = new LinkedList<>();
    }

    public List<String> getAccepted() {
        return accepted;
    }

    /**
     * A null or empty name is rejected before accepts runs. An already recorded name still returns
     * true but is not added twice.
     */
    public boolean addIfAccepted(String pkg, PackageInfo pkgInfo) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        boolean accepts = accepts(pkg, pkgInfo);
        if (accepts && !accepted.contains(pkg)) {
            accepted.add(pkg);
        }
        return accepts;
    }

    public void clearAccepted() {
        // Locks on the list itself, the same lock MainKeyboardFilter.getAccepted holds while it
        // sorts.
        synchronized (accepted) {
            accepted.clear();
        }
    }

    public abstract KeyboardType getType();

    public abstract boolean accepts(String pkg, PackageInfo pkgInfo);

    /**
     * 主键盘用
     */
    public abstract int getPriority(String pkg);

    public abstract String getPrimaryPackage();

    /**
     * 默认主键盘
     * */
    public abstract String getDefaultPackage();

}
