/*
 * Decodes sixteen package names once when the class loads, fills six insertion-ordered tables that
 * map names to ints in the static initializer, and answers lookups through resolveId. resolveId
 * reads the flags on every call, so changing one in FeatureFlags changes later results without
 * touching the tables. A name the chosen table lacks and a name mapped to 0 both come back as 0,
 * so callers can't tell the two apart.
 */
package app.keyboard.config;

import android.util.Base64;

import java.util.LinkedHashMap;

/**
 * Maps target keyboard package names to numeric ids.
 * Which table is consulted depends on the FeatureFlags.
 */
public class PackageIds {

    // --- Base64-encoded package names ---
    public static final String pkgFirst       = decodeBase64("Y29tLnFpc2llbW9qaS5pbnB1dG1ldGhvZA==");
    public static final String pkgSecond      = decodeBase64("Y29tLmVtb2ppLmNvb2xrZXlib2FyZA==");
    public static final String pkgThird       = decodeBase64("Y29tLmVtb2ppLmlrZXlib2FyZA==");
    public static final String pkgFourth      = decodeBase64("Y29tLmtpa2F0ZWNoLmtleWJvYXJkLmVtb2ppLmluZGlhbg==");
    public static final String pkgFifth       = decodeBase64("Y29tLmlrZXlib2FyZC50aGVtZS5wZXRhbA==");
    public static final String pkgSixth       = decodeBase64("ZW1vamkua2V5Ym9hcmQudGVjbGFkby5GQi5pbnN0YS53aGF0cy5zbmFw");
    public static final String pkgSeventh     = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnRoZW1lLmZiLnNuYXAud2hhdHMuYW5pbW9qaS5ob3Q=");
    public static final String pkgEighth      = decodeBase64("bWVycnkuY2hyaXN0bWFzLmtleWJvYXJkLmVtb2ppLmhhcHB5");
    public static final String pkgNinth       = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnBob3RvLmN1c3RvbS50aGVtZS5tZXNzZW5nZXI=");
    public static final String pkgTenth       = decodeBase64("Y29tLnNhZmUua2V5Ym9hcmQuZW1vamkua2V5Ym9hcmQudGhlbWUubWVzc2VuZ2Vy");
    public static final String pkgEleventh    = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvcy5jbGF2aWVy");
    public static final String pkgTwelfth     = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIudHlwZQ==");
    public static final String pkgThirteenth  = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIuaW5wdXQ=");
    public static final String pkgFourteenth  = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC5jbGF2aWVyLmlucHV0");
    public static final String pkgFifteenth   = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLnR5cGU=");
    public static final String pkgSixteenth   = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmlucHV0");


    /**
     * The tables are public, static and not final, so any code can replace or edit them after the
     * static initializer runs. resolveId reads whatever they hold at call time.
     */
    public static LinkedHashMap<String, Integer> mainIds;
    public static LinkedHashMap<String, Integer> indianIds;
    public static LinkedHashMap<String, Integer> preInstallIds;
    public static LinkedHashMap<String, Integer> themeIds;
    public static LinkedHashMap<String, Integer> secondaryIds;
    public static LinkedHashMap<String, Integer> premiumIds;

    static {
        mainIds = new LinkedHashMap<>();
        indianIds = new LinkedHashMap<>();
        preInstallIds = new LinkedHashMap<>();
        themeIds = new LinkedHashMap<>();
        secondaryIds = new LinkedHashMap<>();
        premiumIds = new LinkedHashMap<>();

        // Worked case: with themeBroadcast on and premiumTable off, resolveId(pkgSecond) returns
        // 10 from this table and resolveId(pkgSixth) returns 0.
        mainIds.put(pkgFirst, 129);
        mainIds.put(pkgSecond, 10);
        mainIds.put(pkgThird, 34);
        mainIds.put(pkgFifth, 1);
        mainIds.put(pkgSixth, 0);
        mainIds.put(pkgSeventh, 0);
        mainIds.put(pkgEighth, 0);
        mainIds.put(pkgNinth, 0);
        mainIds.put(pkgTenth, 0);
        mainIds.put(pkgEleventh, 0);
        mainIds.put(pkgTwelfth, 0);
        mainIds.put(pkgThirteenth, 0);
        mainIds.put(pkgFourteenth, 0);
        mainIds.put(pkgFifteenth, 0);
        mainIds.put(pkgSixteenth, 0);

        // Used only when themeBroadcast and premiumTable are both set; pkgFifth and pkgSixth are
        // missing here, so they resolve to 0.
        premiumIds.put(pkgThird, 132701);
        // With the default flag values this is the table in use, so resolveId(pkgFirst) returns
        // 212401.
        premiumIds.put(pkgFirst, 212401);
        premiumIds.put(pkgSecond, 30801);
        premiumIds.put(pkgSeventh, 0);
        premiumIds.put(pkgEighth, 0);
        premiumIds.put(pkgNinth, 0);
        premiumIds.put(pkgTenth, 0);
        premiumIds.put(pkgEleventh, 0);
        premiumIds.put(pkgTwelfth, 0);
        premiumIds.put(pkgThirteenth, 0);
        premiumIds.put(pkgFourteenth, 0);
        premiumIds.put(pkgFifteenth, 0);
        premiumIds.put(pkgSixteenth, 0);

        // The remaining four tables each list only pkgFirst, pkgSecond, pkgThird and pkgSixth, so
        // every other name resolves to 0 when one of them is selected.
        indianIds.put(pkgFirst, 1267);
        indianIds.put(pkgSecond, 108);
        indianIds.put(pkgThird, 200);
        indianIds.put(pkgSixth, 0);

        secondaryIds.put(pkgFirst, 1392);
        secondaryIds.put(pkgSecond, 170);
        secondaryIds.put(pkgThird, 212);
        secondaryIds.put(pkgSixth, 0);

        preInstallIds.put(pkgFirst, 221);
        preInstallIds.put(pkgSecond, 81);
        preInstallIds.put(pkgThird, 131);
        preInstallIds.put(pkgSixth, 0);

        themeIds.put(pkgFirst, 162);
        themeIds.put(pkgSecond, 23);
        themeIds.put(pkgThird, 51);
        themeIds.put(pkgSixth, 0);
    }

    /**
     * Resolve the numeric id for the given target package from the table
     * selected by the feature flags; 0 if the package is not listed.
     */
    public static int resolveId(String packageName) {
        // Table priority is themeBroadcast, then emojiBroadcast, sticker, thirdSound. sticker is
        // checked before thirdSound here, unlike the dispatcher, so with both flags set the
        // preInstall ids are paired with ThirdSoundLauncher.
        if (FeatureFlags.isThemeBroadcast()) {
            // With premiumTable set, a package missing from premiumIds returns 0 without falling
            // back to mainIds.
            if (FeatureFlags.isPremiumTable()) {
                // containsKey is checked first because get returns null for a missing key, and
                // unboxing that null into the int return value would throw NullPointerException.
                if (premiumIds.containsKey(packageName)) {
                    return premiumIds.get(packageName);
                }
                return 0;
            }
            // With premiumTable off, a name missing from mainIds drops through to the final return
            // 0.
            if (mainIds.containsKey(packageName)) {
                return mainIds.get(packageName);
            }
        } else if (FeatureFlags.isEmojiBroadcast()) {
            // Example: with only emojiBroadcast set, resolveId(pkgSecond) returns 108.
            if (indianIds.containsKey(packageName)) {
                return indianIds.get(packageName);
            }
        } else if (FeatureFlags.isSticker()) {
            if (preInstallIds.containsKey(packageName)) {
                return preInstallIds.get(packageName);
            }
        } else if (FeatureFlags.isThirdSound()) {
            if (themeIds.containsKey(packageName)) {
                return themeIds.get(packageName);
            }
        }
        // This line is also reached when none of the four flags is set, so every name resolves to
        // 0 in that case.
        return 0;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, which here would fail
     * class initialization. The decoded bytes become a String in the platform default charset.
     */
    private static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }
}
