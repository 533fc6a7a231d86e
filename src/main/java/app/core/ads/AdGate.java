package app.core.ads;

import android.content.Context;

/**
 * Whether an interstitial may be shown at all. No rule of its own holds ads back: the licence check
 * and the two-minute gap are the caller's.
 */
public final class AdGate {
    private AdGate() {
    }

    public static boolean isAdAllowed(Context context) {
        return true;
    }
}
