/*
 * Tests ThemeManager.updateState and the three keyboard filters against Robolectric's package
 * manager and input method manager. The static install helper registers a package with a
 * MAIN/LAUNCHER activity, and other test classes use it too. forgetPackages empties the
 * process-wide InstalledPackages list before each test. assertState asks ThemeManager for a fresh
 * StateHolder on every call, so each assertion reflects the setup at that point. The states
 * checked are 0 when no package name is known, 1 for the fallback default package, 3 for an
 * installed or listed keyboard, and 2 or 4 for the default input method depending on its version
 * code.
 */
package app.keyboard.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.keyboard.config.PackageIds;
import app.keyboard.filter.MainKeyboardFilter;
import app.keyboard.filter.PreInstallFilter;
import app.keyboard.filter.ThemeKeyboardFilter;
import app.keyboard.type.KeyboardType;
import com.kikatech.theme.core.config.model.KeyboardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ThemeManager tm = ThemeManager.getInstance();

    /** Installs pkg in the package manager (with a launcher activity pkg/.Main) and returns its info. */
    public static PackageInfo install(String pkg, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // The caller may change the returned info and install it again, as the filter test does
        // for signatures and meta-data.
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        spm.installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter makes the package resolve as a launchable app;
        // LauncherDispatcherTest starts exactly this pkg + ".Main" activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
        return pi;
    }

    /** Other test classes leave their keyboards in the process-wide list. */
    @Before
    public void forgetPackages() {
        InstalledPackages.getInstance().getPackages().clear();
    }

    private void assertState(int state, String pkg, KeyboardType type) {
        // Recomputes the state each time instead of reading a cached holder.
        StateHolder h = tm.updateState(ctx);
        assertEquals(state, h.getState());
        assertEquals(pkg, h.getPackageName());
        assertEquals(type, h.getType());
    }

    @Test
    public void defaultInputMethodGivesState2Or4ByVersionCode() {
        String pkg = PackageIds.pkgSecond;
        // Installed and listed in InstalledPackages, but not yet an input method, which gives
        // state 3.
        install(pkg, 100);
        InstalledPackages.getInstance().addPackage(pkg);
        assertState(3, pkg, KeyboardType.MAIN_KEYBOARD);

        // Enabling the IME and making it the secure-settings default, while its version code is
        // 100, gives state 2.
        InputMethodInfo ime = new InputMethodInfo(pkg, pkg + ".Ime", "ime", null);
        shadowOf(ctx.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        assertState(2, pkg, KeyboardType.MAIN_KEYBOARD);
        // Reinstalling with the version code that PackageIds.resolveId returns for the package
        // moves the same setup to state 4.
        install(pkg, PackageIds.resolveId(pkg));
        assertState(4, pkg, KeyboardType.MAIN_KEYBOARD);
    }

    @Test
    public void enabledKeyboardGives3DefaultPackage1Nothing0() {
        // With nothing installed, updateState still names pkgSecond, at state 1.
        assertState(1, PackageIds.pkgSecond, KeyboardType.MAIN_KEYBOARD);
        String pre = "com.guli.inputmethod";
        // An IME that is only listed, not enabled, from a pre-install package gives state 3 with
        // PRE_INSTALL_KEYBOARD.
        shadowOf(ctx.getSystemService(InputMethodManager.class)).setInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(pre, pre + ".Ime", "ime", null)));
        assertState(3, pre, KeyboardType.PRE_INSTALL_KEYBOARD);

        shadowOf(ctx.getSystemService(InputMethodManager.class)).setInputMethodInfoList(Collections.emptyList());
        // A download list whose only entry has no package name leaves no default, so the state is
        // 0 with an empty name.
        tm.notifyKeyboardsChanged(ctx, Collections.singletonList(new KeyboardInfo()));
        assertState(0, "", KeyboardType.MAIN_KEYBOARD);
    }

    @Test
    public void filtersAcceptAndOrderAsDocumented() {
        MainKeyboardFilter main = new MainKeyboardFilter(ctx);
        // Only known ids are accepted; "x.other" returns false. With no ranking, pkgSecond sorts
        // ahead of pkgFirst.
        main.addIfAccepted(PackageIds.pkgFirst, null);
        main.addIfAccepted(PackageIds.pkgSecond, null);
        assertFalse(main.addIfAccepted("x.other", null));
        assertEquals(Arrays.asList(PackageIds.pkgSecond, PackageIds.pkgFirst), main.getAccepted());
        KeyboardInfo low = new KeyboardInfo(), high = new KeyboardInfo();
        low.appPkgName = PackageIds.pkgSecond;
        high.appPkgName = PackageIds.pkgFirst;
        high.priority = 5;
        // high has priority 5 and low keeps the default, so pkgFirst moves to the front and
        // becomes the default package.
        main.updateKeyboards(Arrays.asList(low, high));
        assertEquals(Arrays.asList(PackageIds.pkgFirst, PackageIds.pkgSecond), main.getAccepted());
        assertEquals(PackageIds.pkgFirst, main.getDefaultPackage());

        PreInstallFilter pre = new PreInstallFilter(ctx);
        // Names shaped like these three are accepted; pkgFirst and a plain "com.x.inputmethod" are
        // not.
        assertTrue(pre.addIfAccepted("com.x.qisiemoji.inputmethod", null));
        assertTrue(pre.addIfAccepted("com.kikaoem.qisiemoji.inputmethod.y", null));
        assertTrue(pre.addIfAccepted("com.guli.inputmethod", null));
        assertFalse(pre.addIfAccepted(PackageIds.pkgFirst, null));
        assertFalse(pre.addIfAccepted("com.x.inputmethod", null));
        // The primary package is com.guli.inputmethod even though it was added after the other
        // two.
        assertEquals("com.guli.inputmethod", pre.getPrimaryPackage());

        Signature own = new Signature("0a0b");
        ShadowPackageManager spm = shadowOf(ctx.getPackageManager());
        // Gives this app a signature, so the theme filter has something to compare other packages
        // against.
        spm.getInternalMutablePackageInfo(ctx.getPackageName()).signatures = new Signature[]{own};
        String[] names = {"t.ok", "t.nometa", "t.othersign"};
        for (String name : names) {
            PackageInfo pi = install(name, 1);
            // Only t.othersign is signed differently, and only t.nometa lacks the theme meta-data
            // key.
            pi.signatures = new Signature[]{name.equals("t.othersign") ? new Signature("0c") : own};
            if (!name.equals("t.nometa")) {
                pi.applicationInfo.metaData = new Bundle();
                pi.applicationInfo.metaData.putString("com.kikatech.theme.theme_keyboard.meta", "1");
            }
            // Installs again so that the package manager holds the changed signatures and
            // meta-data.
            spm.installPackage(pi);
        }
        ThemeKeyboardFilter theme = new ThemeKeyboardFilter(ctx);
        // A package passes only when it is installed, shares this app's signature and carries the
        // meta-data key; t.missing was never installed.
        assertTrue(theme.accepts("t.ok", null));
        assertFalse(theme.accepts("t.nometa", null));
        assertFalse(theme.accepts("t.othersign", null));
        assertFalse(theme.accepts("t.missing", null));
    }
}
