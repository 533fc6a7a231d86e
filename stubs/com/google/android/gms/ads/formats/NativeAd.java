// Stand-in for Google Mobile Ads (no registry serves it): a native ad's image asset (no native ad is served).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
