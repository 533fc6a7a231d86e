/*
 * A callback that receives a loaded native ad, wrapped as a CellState.
 */
package app.ads;

import com.talmelio.v2.basecal.widget.CellState;

public interface NativeAdCallback {
    void onNativeAdReady(CellState state);
}
