package app.keyboard.config;

/**
 * Static switches that choose which launcher and which package id table is used.
 */
public class FeatureFlags {

    /**
     * Defaults: only flags two, five and six are true, so launches go through
     * ThemeBroadcastLauncher and ids come from premiumIds.
     */
    private static boolean flag_one = false;
    private static boolean flag_two = true;
    private static boolean flag_three = false;
    private static boolean flag_four = false;
    private static boolean flag_five = true;
    private static boolean flag_six = true;

    public static boolean getFlagOne() { return flag_one; }

    /**
     * Flag two is not read by the dispatcher or by PackageIds.
     */
    public static boolean getFlagTwo() { return flag_two; }

    public static boolean getFlagThree() { return flag_three; }
    public static boolean getFlagFour() { return flag_four; }
    public static boolean getFlagFive() { return flag_five; }
    public static boolean getFlagSix() { return flag_six; }

    /**
     * The flags are plain static fields with no synchronization, and a change affects every later
     * dispatch and id lookup.
     */
    public static void setFlagOne(boolean value) { flag_one = value; }
    public static void setFlagTwo(boolean value) { flag_two = value; }
    public static void setFlagThree(boolean value) { flag_three = value; }
    public static void setFlagFour(boolean value) { flag_four = value; }
    public static void setFlagFive(boolean value) { flag_five = value; }
    public static void setFlagSix(boolean value) { flag_six = value; }
}
