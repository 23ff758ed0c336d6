/*
 * Recognises main keyboards by membership in mainPackages, whose order also defines preference.
 * The list starts as a fixed set of PackageIds, and updateKeyboards replaces it with KeyboardInfo
 * names sorted by descending priority. getAccepted rebuilds the accepted names in mainPackages
 * order and drops names no longer listed. getPrimaryPackage therefore returns the best installed
 * match, while getDefaultPackage returns mainPackages' first entry whether or not it was accepted.
 */
package app.keyboard.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import app.keyboard.type.KeyboardType;
import app.keyboard.config.PackageIds;

import com.kikatech.theme.core.config.model.KeyboardInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 按固定顺序返回已安装的主键盘包名
 */
public class MainKeyboardFilter extends BasePackageFilter {

    /**
     * Candidate names; index 0 is the default and the most preferred.
     */
    private final List<String> mainPackages;

    public MainKeyboardFilter(Context context) {
        super(context);
        mainPackages = new LinkedList<>();
        initMainPackages();

    }

    /**
     * Seeds eleven ids in preference order, with pkgSecond placed ahead of pkgFirst.
     */
    private void initMainPackages() {
        mainPackages.clear();
        mainPackages.add(PackageIds.pkgSecond);
        mainPackages.add(PackageIds.pkgFirst);
        mainPackages.add(PackageIds.pkgThird);
        mainPackages.add(PackageIds.pkgFifth);
        mainPackages.add(PackageIds.pkgSixth);
        mainPackages.add(PackageIds.pkgEleventh);
        mainPackages.add(PackageIds.pkgTwelfth);
        mainPackages.add(PackageIds.pkgThirteenth);
        mainPackages.add(PackageIds.pkgFourteenth);
        mainPackages.add(PackageIds.pkgFifteenth);
        mainPackages.add(PackageIds.pkgSixteenth);

        Log.e("main",""+mainPackages.size());
    }

    private void sortAcceptedByOrder() {
        // With zero or one accepted name nothing is reordered, so a single name missing from
        // mainPackages is kept.
        if (mainPackages.isEmpty() || accepted.isEmpty() || accepted.size() == 1) {
            // nothing to sort
            return;
        }

        synchronized (mainPackages) {
            // sort the matched keyboard by mainPackages order
            int[] order = new int[accepted.size()];
            for (int i = 0; i < accepted.size(); i++) {
                // A name no longer in mainPackages gets -1.
                order[i] = mainPackages.indexOf(accepted.get(i));
            }
            // Sorting the indices and mapping them back gives mainPackages order. With
            // mainPackages [A,B,C] and accepted [C,X,A], order is [2,-1,0], sorted to [-1,0,2], so
            // accepted becomes [A,C] and X is dropped.
            Arrays.sort(order);
            accepted.clear();
            for (int i = 0; i < order.length; i++) {
                if (order[i] >= 0) {
                    accepted.add(mainPackages.get(order[i]));
                }
            }
        }
    }

    /**
     * Sorts the caller's list in place and skips entries with no name. accepted is left as is and
     * is reordered against the new list on the next getAccepted.
     */
    public void updateKeyboards(List<KeyboardInfo> list) {
        if (list == null || list.isEmpty()) {
            // 列表为空则不改变当前keyboards的状态
            return;
        }

        // sort by priority desc
        Collections.sort(list, new PriorityComparator(this));

        mainPackages.clear();
        for (KeyboardInfo keyboardInfo : list) {
            if (keyboardInfo != null && !TextUtils.isEmpty(keyboardInfo.appPkgName)) {
                mainPackages.add(keyboardInfo.appPkgName);
                Log.e("main", mainPackages.size()  + ":" + keyboardInfo.appPkgName);
            }
        }
    }

    @Override
    public int getPriority(String pkg) {
        // Names not yet accepted get -1 without consulting PackageIds.
        if (accepted.contains(pkg)) {
            return PackageIds.resolveId(pkg);
        }
        return -1;
    }

    @Override
    public String getPrimaryPackage() {
        if (accepted != null && !accepted.isEmpty()) {
            return getAccepted().get(0);
        }
        return null;
    }

    @Override
    public String getDefaultPackage() {
        if (mainPackages != null && !mainPackages.isEmpty()) {
            return mainPackages.get(0);
        }
        return null;
    }

    @Override
    public KeyboardType getType() {
        return KeyboardType.MAIN_KEYBOARD;
    }

    @Override
    public boolean accepts(String pkg, PackageInfo pkgInfo) {
        return mainPackages.contains(pkg);
    }

    /**
     * 按固定顺序返回主键盘包名列表
     */
    @Override
    public List<String> getAccepted() {
        // Sorting and returning under the accepted lock keeps clearAccepted from interleaving with
        // the rebuild.
        synchronized (accepted) {
            sortAcceptedByOrder();
            return super.getAccepted();
        }
    }
}
