// Stand-in for Google Mobile Ads (no registry serves it): ad events; a load always ends in onAdFailedToLoad(no fill).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /** Runs a load's outcome later on the main thread, as the SDK does. */
    static void later(Runnable outcome) {
        new Handler(Looper.getMainLooper()).post(outcome);
    }
}
