/*
 * Adapts the two network interstitials to the app's interstitial interface, choosing between them
 * by adType at load, check and show time. Every network event goes to one forwarder, which passes
 * it on to whatever listener is set at that moment. So setListener may be called after
 * construction, and events that arrive with no listener are dropped. In modes 0 and 1 both
 * networks load at once, so a listener can get one event from each network for a single loadAd
 * call.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.talmelio.v2.basecal.ads.AdEventListener;
import com.talmelio.v2.basecal.ads.AdUnitProvider;
import app.services.AppServices;

/**
 * Wraps one Facebook and one AdMob interstitial behind the app's InterstitialAd. Both are always created,
 * whatever adType is. adType only decides which is loaded and which is checked or shown first.
 */
public class InterstitialWrapper implements com.talmelio.v2.basecal.ads.InterstitialAd {
	private InterstitialAd facebookInterstitial;
	private com.google.android.gms.ads.InterstitialAd admobInterstitial;
	// 0: AdMob first, 1: Facebook first, 2: AdMob only, 3: Facebook only
	private int adType=3;
	/**
	 * Built once in the constructor and reused for every Facebook load, so every load reports to
	 * the same listener.
	 */
	private InterstitialAd.InterstitialLoadAdConfig loadConfig;
	/**
	 * The network listeners hold this fixed object, not listener, and it reads the listener field
	 * each time an event comes in.
	 */
	private AdEventListener forwarder;
	private AdEventListener listener;
	
	public InterstitialWrapper(Context context,AdUnitProvider config,int adType) {
		this.adType=adType;
		forwarder=new AdEventListener() {
			@Override
			public void onLoaded() {
				if(listener!=null)listener.onLoaded();
			}
			
			@Override
			public void onLoadFailed(int errCode) {
				if(listener!=null)listener.onLoadFailed(errCode);
			}
			
			@Override
			public void onClosed() {
				if(listener!=null)listener.onClosed();
			}
		};
		admobInterstitial=createAdMobInterstitial(context, config);
		facebookInterstitial=createFacebookInterstitial(context, config);
	
		facebookInterstitial.buildShowAdConfig().build();
		// Facebook dismiss, error and load events go to forwarder. Display, click and impression
		// events are ignored.
		loadConfig=facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				forwarder.onClosed();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				forwarder.onLoadFailed(adError.getErrorCode());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				forwarder.onLoaded();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
					
			}
		}).build();
	}
	
	private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial(Context context,AdUnitProvider config) {
		com.google.android.gms.ads.InterstitialAd interstitial=new com.google.android.gms.ads.InterstitialAd(context);
		// Index 1 of the provider gives the AdMob unit id, and index 0 gives the Facebook unit id
		// (see createFacebookInterstitial).
		interstitial.setAdUnitId(config.getAdUnitId(1));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				forwarder.onClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				forwarder.onLoadFailed(errorCode);
				Log.i("ADSC","Failed to load:"+errorCode);
			}
			
			@Override
			public void onAdLoaded() {
				forwarder.onLoaded();
			}
		});
		return interstitial;
	}
	
	private InterstitialAd createFacebookInterstitial(Context context,AdUnitProvider config) {
		return new InterstitialAd(context,config.getAdUnitId(0));
	}
	
	@Override
	public void loadAd(AdRequest adRequest) {
		// Case 3 loads Facebook only and case 2 loads AdMob only. Every other value, including 0
		// and 1, loads both networks, AdMob first.
		switch(adType) {
			case 3:
				// An exception from the Facebook load is logged through AppServices instead of
				// being passed to the caller.
				try{
					facebookInterstitial.loadAd(loadConfig);
				}catch(Exception ex){
					AppServices.logError(ex);
				}
				break;
			case 2:
				// The listener set in createAdMobInterstitial stays, so AdMob events reach the listener.
				admobInterstitial.loadAd(adRequest);	
				break;
			default:
				admobInterstitial.loadAd(adRequest);	
				try{
					facebookInterstitial.loadAd(loadConfig);
				}catch(Exception ex){
					AppServices.logError(ex);
				}
		}
	}

	@Override
	public void setListener(AdEventListener listener) {
		this.listener=listener;
	}
	
	@Override
	public boolean isLoaded() {
		// A Facebook ad counts as ready only when it is loaded and not invalidated. Example: in
		// mode 1, with an invalidated Facebook ad and a loaded AdMob ad, the Facebook test fails
		// and the AdMob test returns true. Values outside 0 to 3 return false, even though loadAd
		// loads both networks for them.
		switch(adType){
			case 2:
				return admobInterstitial.isLoaded();
			case 1:
				if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else if(admobInterstitial.isLoaded()){
					return true;
				}else{
					return false;
				}
			case 0:
				if(admobInterstitial.isLoaded()) {
					return true;
				}else if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else{
					return false;
				}
			case 3:
				if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else{
					return false;
				}
			default:
				return false;
		}
	}

	@Override
	public void show() {
		// Checks the networks in the same order as isLoaded for each mode. If nothing changes
		// between the two calls, show displays the ad that isLoaded found. If nothing is ready, or
		// adType is outside 0 to 3, nothing is shown.
		switch(adType){
			case 2:
				if(admobInterstitial.isLoaded()) {
					admobInterstitial.show();
				}
				break;
			case 1:
				if(!facebookInterstitial.isAdInvalidated() && facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show();
				}else if(admobInterstitial.isLoaded()){
					admobInterstitial.show();
				}
				break;
			case 0:
				if(admobInterstitial.isLoaded()) {
					admobInterstitial.show();
				}else if(!facebookInterstitial.isAdInvalidated() && facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show(facebookInterstitial.buildShowAdConfig().build());
				}
				break;
			case 3:
				if(!facebookInterstitial.isAdInvalidated() && facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show(facebookInterstitial.buildShowAdConfig().build());
				}
				break;
		}
	}

	@Override
	public boolean isLoading() {
		// The Facebook side uses the same loaded-and-valid test as isLoaded, so in modes 1 and 3
		// this returns true once a Facebook ad is ready.
		switch(adType){
			case 2:
				return admobInterstitial.isLoading();
			case 1:
				if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else if(admobInterstitial.isLoading()){
					return true;
				}else{
					return false;
				}
			case 0:
				if(admobInterstitial.isLoading()) {
					return true;
				}else if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else{
					return false;
				}
			case 3:
				if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else{
					return false;
				}
			default:
				return false;
		}
	}
}
