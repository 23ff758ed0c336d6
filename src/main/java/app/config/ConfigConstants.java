/*
 * Shared default intervals and string identifiers for config sections and data types, kept as
 * mutable public statics.
 */
package app.config;

public class ConfigConstants {

    /**
     * Four hours is 14,400,000 ms and one hour 3,600,000 ms.
     */
    public static long longInterval = 4 * 60 * 60 * 1000; // ms
    public static long shortInterval = 1 * 60 * 60 * 1000; // ms

    public static String dataType = "data";
    public static String errorType = "error";
    public static String adType = "ad";
    public static String metaType = "meta";
    public static String eventType = "event";
    public static String wordType = "word";
    public static String abType = "ab";
    public static String configIdKey = "config_id";

    public static String wordTag = "word";

    public static String featureType = "feature";

    public static String coreType = "core";
}
