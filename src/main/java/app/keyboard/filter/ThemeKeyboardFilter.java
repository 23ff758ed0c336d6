/*
 * Accepts theme packages only if all four checks pass: PackageManager can resolve them, they are
 * installed or carry the theme prefix, they declare non-empty meta-data under metaKey, and their
 * first signature's MD5 hash matches the host app's. The host PackageInfo and its hash are
 * computed once, on first use, and cached. getAccepted sorts names alphabetically, so the primary
 * package is the first in that order. There is no default package, and every priority is 0.
 */
package app.keyboard.filter;

import app.util.DeviceUtils;
import app.util.Logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import app.keyboard.type.KeyboardType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class ThemeKeyboardFilter extends BasePackageFilter {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private final String themePrefix = "com.emoji.ikeyboard.theme.";
    private final String placeholder = "";
    private final String metaKey = "com.kikatech.theme.theme_keyboard.meta";

    /**
     * Host app's PackageInfo with signatures; it is loaded on first use and stays null if the
     * context is null.
     */
    private PackageInfo cachedInfo;
    /**
     * Host signature hash; it is recomputed on each call while it remains empty.
     */
    private String cachedSignature = "";

    public ThemeKeyboardFilter(Context context) {
        super(context);
    }

    @Override
    public int getPriority(String pkg) {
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
        return KeyboardType.THEME_KEYBOARD;
    }

    private boolean hasMatchingSignature(PackageInfo target) {
        if (target == null) {
            return false;
        }

        // The host info must load before getOwnSignature is called, because getSignatureHash does
        // not accept null.
        PackageInfo ownInfo = getOwnPackageInfo();
        if (ownInfo == null) {
            return false;
        }

        if (target.signatures == null) {
            return false;
        }

        // toHex emits uppercase, and the case-insensitive compare keeps either side's case from
        // mattering.
        return getOwnSignature().equalsIgnoreCase(getSignatureHash(target));
    }

    private boolean isThemePackage(String pkg) {
        // Either condition is enough, so the prefix is not required when
        // DeviceUtils.isAppInstalled reports true.
        return DeviceUtils.isAppInstalled(context, pkg) || pkg.startsWith(themePrefix);
    }

    private boolean isNonEmpty(String metaData) {
        return !TextUtils.isEmpty(metaData);
    }

    @Override
    public boolean accepts(String pkg, PackageInfo pkgInfo) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        // A name PackageManager cannot resolve stops here, even if it carries the theme prefix.
        PackageInfo info = getPackageInfoWithSignatures(pkg);
        if (info == null) {
            return false;
        }

        // 必须是主题包
        if (!isThemePackage(pkg)) {
            return false;
        }
        // 必须有meta数据
        String meta = getThemeMetaData(pkg);
        // Catches both the placeholder and the null that getString returns when the key is absent.
        if (!isNonEmpty(meta)) {
            return false;
        }
        // 必须签名一致
        if (!hasMatchingSignature(info)) {
            return false;
        }
        return true;
    }

    private PackageInfo getOwnPackageInfo() {
        if (cachedInfo == null && context != null) {
            cachedInfo = getPackageInfoWithSignatures(context.getPackageName());
        }
        return cachedInfo;
    }

    private String getOwnSignature() {
        if (TextUtils.isEmpty(cachedSignature)) {
            cachedSignature = getSignatureHash(getOwnPackageInfo());
        }
        return cachedSignature;
    }

    private String getThemeMetaData(String pkgName) {
        if (context == null) {
            return placeholder;
        }

        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // Returns null if the bundle exists but lacks metaKey.
                return info.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return placeholder;
    }

    private PackageInfo getPackageInfoWithSignatures(String pkgName) {
        if (context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> getAccepted() {
        if (!accepted.isEmpty()) {
            Collections.sort(accepted);
        }
        return super.getAccepted();
    }

    /**
     * Hashes only the first signature with MD5 and returns uppercase hex; no signatures gives an
     * empty string. packageInfo and its signatures array must be non-null.
     */
    public static String getSignatureHash(PackageInfo packageInfo) {
        Signature[] signs = packageInfo.signatures;
        if (signs.length > 0) {
            Signature first = signs[0];

            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(first.toByteArray());
                String key = toHex(digest);
                return key;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String toHex(byte[] data) {
        // Each byte becomes two characters, so the output is twice the input length.
        char[] out = new char[data.length << 1];

        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking with 0xF0 before the unsigned shift avoids sign extension, so byte -1 (0xFF)
            // gives "F" and then "F", and 0x3A gives "3A".
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }

        return new String(out);
    }

}
