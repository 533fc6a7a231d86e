/*
 * Interstitial events: loaded, failed with an error code, and closed.
 */
package com.talmelio.v2.basecal.ads;

public interface AdEventListener {
	void onLoaded();
	void onLoadFailed(int errorCode);
	void onClosed();
}
