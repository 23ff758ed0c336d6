/*
 * Adds nothing to AdPolicy; it only gives AdPolicy another name.
 */
package app.ads.apply;

public class DefaultAdLoader extends AdPolicy {
}
