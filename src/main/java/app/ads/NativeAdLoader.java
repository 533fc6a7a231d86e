/*
 * Requests one AdMob unified native ad and hands it, wrapped as a CellState, to the caller's
 * callback. The single instance is created in the static block. loadNativeAd filters by ad type,
 * and requestNativeAd builds and starts the request.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.talmelio.basecal.StringResources;

public final class NativeAdLoader {
    public static final NativeAdLoader INSTANCE;

    private NativeAdLoader() {
    }

    private final void requestNativeAd(Activity activity, NativeAdCallback callback) {
        // The ad unit id comes from the daily_native_advanced_id string resource.
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(StringResources.daily_native_advanced_id));
        NativeAdListener listener = new NativeAdListener(callback);
        builder.forUnifiedNativeAd(listener);
        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        // Video in native ads starts muted and asks for custom controls instead of the player's
        // own.
        videoBuilder.setStartMuted(true);
        videoBuilder.setCustomControlsRequested(true);
        VideoOptions options = videoBuilder.build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.setVideoOptions(options);
        builder.withNativeAdOptions(optionsBuilder.build());
        // This listener ignores load failures, so when a load fails the callback is never called.
        AdEventListener adListener = new AdEventListener();
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();
        AdLoader adLoader2 = adLoader;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adLoader2.loadAd(requestBuilder.build());
    }

    // Only ad type 2 (AdMob) serves native ads
    public final void loadNativeAd(int adType, Activity activity, NativeAdCallback callback) {
        // Any other ad type returns without making a request and leaves the callback uncalled.
        switch (adType) {
            case 2:
                requestNativeAd(activity, callback);
                break;
        }
    }

    static {
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        INSTANCE = nativeAdLoader;
    }
}
