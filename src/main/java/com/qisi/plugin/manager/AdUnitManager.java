package com.qisi.plugin.manager;

import app.ads.apply.AdHelper;

/**
 * Gives the ad unit id of each AdPlacement, read from the string resources.
 */
public class AdUnitManager {

    /**
     * String resource names of the unit ids, indexed by AdPlacement ordinal.
     */
    private static final String[] UNIT_ID_NAMES = {"admob_native_id_theme_apply"};

    private static final AdUnitManager instance = new AdUnitManager();

    public static AdUnitManager getInstance() {
        return instance;
    }

    /**
     * placementOrdinal must be below UNIT_ID_NAMES.length, which is 1 now. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getAdUnitIdFor(int placementOrdinal) {
        return AdHelper.resolveAdUnitId(UNIT_ID_NAMES[placementOrdinal]);
    }
}
