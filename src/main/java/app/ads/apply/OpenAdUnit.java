package app.ads.apply;

/**
 * One unit of OpenAdLoader: its unit id and its load state, 0 loading, 1 loaded, 2 failed.
 */
class OpenAdUnit {

    private final String unitId;
    /**
     * Defaults to 0, so a new unit counts as loading until a callback sets 1 or 2.
     */
    private int loadState;

    OpenAdUnit(String unitId) {
        this.unitId = unitId;
    }

    int getLoadState() {
        return loadState;
    }

    /**
     * Sets the load state.
     */
    void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Returns the unit id.
     */
    String getUnitId() {
        return unitId;
    }
}
