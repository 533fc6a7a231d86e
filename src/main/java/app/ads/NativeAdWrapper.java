/*
 * Presents a loaded AdMob native ad as a CellState: it is never selected, always reports itself as
 * today, and returns the ad as its payload.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmelio.v2.basecal.widget.CellState;

public final class NativeAdWrapper implements CellState {
    final UnifiedNativeAd nativeAd;

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isToday() {
        return true;
    }

    @Override
    public Object getPayload() {
        return this.nativeAd;
    }

    NativeAdWrapper(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
