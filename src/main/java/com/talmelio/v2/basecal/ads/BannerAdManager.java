/*
 * Loads a Play Services banner into the AdView found inside a given view, through one shared
 * instance. A successful load makes the AdView visible and hides the caller's placeholder view. A
 * failed load logs an analytics event instead.
 */
package com.talmelio.v2.basecal.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.ads.TestDeviceRegistrar;

import app.services.AppServices;

public class BannerAdManager {
	private static BannerAdManager instance = new BannerAdManager();

	private BannerAdManager(){}

	public static BannerAdManager getInstance() {
		return instance;
	}

	private void loadAd(Context context, final View view, final AdCallback callback) {
		final AdView adView = view.findViewById(ViewIds.sadDescView);
		AdRequest.Builder builder = new AdRequest.Builder();
		// Test devices are registered on the builder before build, so the request carries them.
		TestDeviceRegistrar.addTestDevices(builder);
		final AdRequest adRequest = builder.build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				callback.onFailed();
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The placeholder is hidden before the ad view is shown, so the two are not
				// visible together.
				callback.onHidden();
				adView.setVisibility(View.VISIBLE);
			}

		});
		// Any exception thrown by loadAd is swallowed, so a failed call neither reaches the caller
		// nor triggers onFailed.
		try {
			adView.loadAd(adRequest);
		} catch (Exception ex) {
			// load errors are ignored
		}
	}

	public void showBanner(final Context context , View view, final View hideView, int strategy) {
			loadAd(context, view, new AdCallback() {
				@Override
				public void onHidden() {
					hideView.setVisibility(View.GONE);
				}

				@Override
				public void onFailed() {
					AppServices.AppLog.logEvent(context,"SM_MOB_F",null);
				}
			});
	}
}
