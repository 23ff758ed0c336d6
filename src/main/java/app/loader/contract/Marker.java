package app.loader.contract;

/**
 * Marker interface; declares no members.
 */
public interface Marker {
}
