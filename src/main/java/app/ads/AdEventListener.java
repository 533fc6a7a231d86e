/*
 * An AdMob ad listener that ignores load failures and keeps the base class behaviour when an ad
 * loads.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public final class AdEventListener extends AdListener {
    AdEventListener() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
