/*
 * Sends a throwable to Crashlytics; if that call throws an Exception, starts Fabric with
 * Crashlytics and logs again, ignoring anything that second attempt throws.
 */
package nu.ixvolin.library;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashReporter {

    public static void reportError(Context context, Throwable throwable)  {
        try {
            Crashlytics.logException(throwable);
        }catch (Exception ex) {
            try {
                //if Crashlytics is not started
                Fabric.with(context, new Crashlytics());
                Crashlytics.logException(throwable);

            } catch (Exception | Error e) {
                //ignore
            }
        }
    }
}
