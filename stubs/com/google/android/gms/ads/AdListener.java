// Stand-in for the ad network's listener (stubs/): a() is called when an ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }
}
