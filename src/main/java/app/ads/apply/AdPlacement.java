package app.ads.apply;

/**
 * Ad placements; AdUnitManager gives the unit id of each by its ordinal.
 */
public enum AdPlacement {
    /**
     * Adding or reordering constants shifts ordinals, and with them the unit ids AdUnitManager
     * gives.
     */
    Native_Theme_Apply
}
