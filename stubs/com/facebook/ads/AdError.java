// Stand-in for Facebook Audience Network (no registry serves it): a load error; every load here ends in NO_FILL.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE);

    private final int code;

    private AdError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    /** Reports no fill for ad later on the main thread, as the SDK reports a load's outcome. */
    static void noFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(ad, NO_FILL);
            }
        });
    }
}
