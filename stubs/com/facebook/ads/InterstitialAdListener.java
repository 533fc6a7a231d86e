// Stand-in for Facebook Audience Network (no registry serves it): interstitial events (none is ever shown here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
