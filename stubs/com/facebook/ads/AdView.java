// Stand-in for Facebook Audience Network (no registry serves it): a banner view that stays empty; a load reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Always posts NO_FILL, unlike the SDK, which requests a banner from the network.
     */
    public void loadAd(AdViewLoadConfig config) {
        AdError.noFill(this, config.listener);
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
