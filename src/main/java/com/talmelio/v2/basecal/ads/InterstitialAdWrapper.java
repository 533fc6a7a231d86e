/*
 * Wraps a Play Services interstitial created with the unit id that the provider returns for ad
 * type 1. Calls pass straight through to the wrapped ad.
 */
package com.talmelio.v2.basecal.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Adapts the Play Services interstitial to InterstitialAd. The ad holds one AdListener, which
 * passes its events on to the caller's listener.
 */
public class InterstitialAdWrapper implements InterstitialAd {
	private com.google.android.gms.ads.InterstitialAd interstitial;
	private AdEventListener adEventListener;
	// The ad's AdListener; loadAd and setListener both set it.
	private final AdListener forwarder = new AdListener() {
		@Override
		public void onAdClosed() {
			if (adEventListener != null) {
				adEventListener.onClosed();
			}
		}

		@Override
		public void onAdFailedToLoad(int i) {
			if (adEventListener != null) {
				adEventListener.onLoadFailed(i);
			}
			Log.i("ADSC","Failed to load:" + i);
		}

		@Override
		public void onAdLoaded() {
			if (adEventListener != null) {
				adEventListener.onLoaded();
			}
		}
	};

	public InterstitialAdWrapper(Context context, AdUnitProvider adUnitProvider, int adIndex) {
		interstitial = createAd(context, adUnitProvider);
	}

	private com.google.android.gms.ads.InterstitialAd createAd(Context context, AdUnitProvider adUnitProvider) {
		com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
		interstitial.setAdUnitId(adUnitProvider.getAdUnitId(1));
		return interstitial;
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		interstitial.loadAd(adRequest);
		// The listener is attached after the load request is issued.
		interstitial.setAdListener(forwarder);
	}

	@Override
	public void setListener(AdEventListener listener) {
		adEventListener = listener;
		interstitial.setAdListener(forwarder);
	}

	@Override
	public boolean isLoaded() {
		return interstitial.isLoaded();
	}

	@Override
	public void show() {
		interstitial.show();
	}

	@Override
	public boolean isLoading() {
		return interstitial.isLoading();
	}
}
