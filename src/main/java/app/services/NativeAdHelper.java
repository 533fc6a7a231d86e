/*
 * Inflates the ad_unified layout for native ads. inflateAdView and inflateAdLayout do the same
 * thing, and binding leaves the view unchanged.
 */
package app.services;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

import app.ui.res.LayoutResources;

/**
 * Helper to inflate and bind native ad views.
 */

public final class NativeAdHelper {
    public static final NativeAdHelper INSTANCE = new NativeAdHelper();

    private NativeAdHelper() {
    }

    @NotNull
    public final View inflateAdView(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout parameters, and the caller must
        // add the returned view itself.
        return inflater.inflate(LayoutResources.ad_unified, parent, false);
    }

    public final void bindNativeAd(@NotNull View view, @NotNull Object nativeAd) {
        // Binding does nothing.
    }

    @NotNull
    public final View inflateAdLayout(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        return inflater.inflate(LayoutResources.ad_unified, parent, false);
    }
}
