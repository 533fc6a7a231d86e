/*
 * Callbacks for a banner load: ad shown, or load failed.
 */
package com.talmelio.v2.basecal.ads;

public interface AdCallback {
	void onHidden();
	void onFailed();
}
