/*
 * Ad formats accepted by AdHelper.loadAd, which handles only BANNER.
 */
package nu.ixvolin.library;

public enum AdType {
    BANNER
}
