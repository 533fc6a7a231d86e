/*
 * Takes each native ad that AdMob loads, wraps it in a NativeAdWrapper and passes that to the
 * callback given at construction. Every load event reaches the callback, with no filtering.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

final class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final NativeAdCallback callback;

    NativeAdListener(NativeAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        NativeAdCallback callback = this.callback;
        NativeAdWrapper wrapper = new NativeAdWrapper(unifiedNativeAd);
        callback.onNativeAdReady(wrapper);
    }
}
