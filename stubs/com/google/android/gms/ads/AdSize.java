// Stand-in for the ad network's banner sizes (stubs/).
package com.google.android.gms.ads;

/**
 * No width or height here, unlike the library's ad sizes.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
