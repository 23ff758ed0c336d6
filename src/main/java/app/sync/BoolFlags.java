package app.sync;

/**
 * Build switches read across the app.
 */
public class BoolFlags {
    /**
     * Public and non-final, so any code can change these at run time.
     */
    public static boolean KEY_SYNC_ENABLED = true;
    public static boolean USE_KEYBOARD_PARAMS = false;
    public static boolean APPLY_AD_ENABLED = true;
    public static boolean LOCAL_PUSH_ENABLED = false;
}
