/*
 * Interstitial operations: loading, listener registration, state queries, showing.
 */
package com.talmelio.v2.basecal.ads;

import com.google.android.gms.ads.AdRequest;

public interface InterstitialAd {
	void loadAd(AdRequest request);
	void setListener(AdEventListener listener);
	boolean isLoaded();
	void show();
	boolean isLoading();
}
