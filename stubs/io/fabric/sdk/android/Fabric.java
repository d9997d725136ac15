// Stand-in for the crash reporting service's starter (stubs/): there is no service to start.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Empty here; Fabric starts the given kit.
     */
    public static void with(Context context, Crashlytics kit) {
    }
}
