package app.keyboard.config;

/**
 * Static switches that choose which launcher and which package id table is used.
 */
public class FeatureFlags {

    /**
     * Defaults: only inputMethodBuild, premiumTable and themeBroadcast are true, so launches go
     * through ThemeBroadcastLauncher and ids come from premiumIds.
     */
    private static boolean emojiBroadcast = false;
    private static boolean inputMethodBuild = true;
    private static boolean thirdSound = false;
    private static boolean sticker = false;
    private static boolean premiumTable = true;
    private static boolean themeBroadcast = true;

    public static boolean isEmojiBroadcast() { return emojiBroadcast; }

    /**
     * inputMethodBuild is not read by the dispatcher or by PackageIds.
     */
    public static boolean isInputMethodBuild() { return inputMethodBuild; }

    public static boolean isThirdSound() { return thirdSound; }
    public static boolean isSticker() { return sticker; }
    public static boolean isPremiumTable() { return premiumTable; }
    public static boolean isThemeBroadcast() { return themeBroadcast; }

    /**
     * The flags are plain static fields with no synchronization, and a change affects every later
     * dispatch and id lookup.
     */
    public static void setEmojiBroadcast(boolean value) { emojiBroadcast = value; }
    public static void setInputMethodBuild(boolean value) { inputMethodBuild = value; }
    public static void setThirdSound(boolean value) { thirdSound = value; }
    public static void setSticker(boolean value) { sticker = value; }
    public static void setPremiumTable(boolean value) { premiumTable = value; }
    public static void setThemeBroadcast(boolean value) { themeBroadcast = value; }
}
