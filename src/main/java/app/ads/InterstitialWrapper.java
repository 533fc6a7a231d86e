package app.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.talmelio.v2.basecal.ads.AdConfig;
import com.talmelio.v2.basecal.ads.Interstitial;
import com.talmelio.v2.basecal.ads.InterstitialListener;
import app.services.AppServices;

/**
 * Wraps one Facebook and one AdMob interstitial behind Interstitial. Both are always created,
 * whatever adType is. adType only decides which is loaded and which is checked or shown first.
 */
public class InterstitialWrapper implements Interstitial {
	private InterstitialAd facebookInterstitial;
	private com.google.android.gms.ads.InterstitialAd admobInterstitial;
	// 0: AdMob first, 1: Facebook first, 2: AdMob only, 3: Facebook only
	private int adType=3;
	private InterstitialAd.InterstitialLoadAdConfig loadConfig;
	/**
	 * The SDK listeners are wired once in the constructor and always call forwarder, which passes
	 * events to the listener set later through setListener. Events are dropped while that listener
	 * is null.
	 */
	private InterstitialListener forwarder;
	private InterstitialListener listener;
	
	public InterstitialWrapper(Context context,AdConfig config,int adType) {
		this.adType=adType;
		forwarder=new InterstitialListener() {
			@Override
			public void onAdLoaded() {
				if(listener!=null)listener.onAdLoaded();
			}
			
			@Override
			public void onAdFailedToLoad(int errCode) {
				if(listener!=null)listener.onAdFailedToLoad(errCode);
			}
			
			@Override
			public void onAdClosed() {
				if(listener!=null)listener.onAdClosed();
			}
		};
		admobInterstitial=createAdMobInterstitial(context, config);
		facebookInterstitial=createFacebookInterstitial(context, config);
	
		facebookInterstitial.buildShowAdConfig().build();
		// Built once and reused by every Facebook load.
		loadConfig=facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				forwarder.onAdClosed();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				forwarder.onAdFailedToLoad(adError.getErrorCode());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				forwarder.onAdLoaded();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
					
			}
		}).build();
	}
	
	private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial(Context context,AdConfig config) {
		com.google.android.gms.ads.InterstitialAd interstitial=new com.google.android.gms.ads.InterstitialAd(context);
		// Unit id index 1 is the AdMob id; index 0 is the Facebook id.
		interstitial.setAdUnitId(config.getAdUnitId(1));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void A() {
				forwarder.onAdClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				forwarder.onAdFailedToLoad(errorCode);
				Log.i("ADSC","Failed to load:"+errorCode);
			}
			
			@Override
			public void P() {
				forwarder.onAdLoaded();
			}
		});
		return interstitial;
	}
	
	private InterstitialAd createFacebookInterstitial(Context context,AdConfig config) {
		InterstitialAd facebookInterstitial=new InterstitialAd(context,config.getAdUnitId(0));
		return facebookInterstitial;
	}
	
	@Override
	public void load(AdRequest adRequest) {
		// Case 3 loads Facebook only and case 2 loads AdMob only. Every other value, 0, 1 or
		// unknown, loads both so either can serve.
		switch(adType) {
			case 3:
				// A failure thrown by the Facebook load is logged, not rethrown.
				try{
					facebookInterstitial.loadAd(loadConfig);
				}catch(Exception ex){
					AppServices.logError(ex);
				}
				break;
			case 2:
				admobInterstitial.loadAd(adRequest);	
				// Replaces the listener set in createAdMobInterstitial. From here on, AdMob events
				// only reach the log, not the InterstitialListener.
				admobInterstitial.setAdListener(new AdListener() {
					@Override
					public void P() {

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i("ADSC","Failed to load:"+errorCode);
					}

					@Override
					public void A() {
					}
				});
				break;
			default:
				admobInterstitial.loadAd(adRequest);	
				admobInterstitial.setAdListener(new AdListener() {
					@Override
					public void P() {

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i("ADSC","Failed to load:"+errorCode);
					}

					@Override
					public void A() {
					}
				});
				try{
					facebookInterstitial.loadAd(loadConfig);
				}catch(Exception ex){
					AppServices.logError(ex);
				}
		}
	}

	@Override
	public void setListener(InterstitialListener listener) {
		this.listener=listener;
	}
	
	@Override
	public boolean isLoaded() {
		// Check order follows the preference in adType. A Facebook ad counts only if it is loaded
		// and not invalidated. An unknown adType returns false.
		switch(adType){
			case 2:
				return admobInterstitial.b();
			case 1:
				if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else if(admobInterstitial.b()){
					return true;
				}else{
					return false;
				}
			case 0:
				if(admobInterstitial.b()) {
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
		// Uses the same order as isLoaded, so it shows the ad isLoaded would report. If nothing
		// qualifies, it does nothing.
		switch(adType){
			case 2:
				if(admobInterstitial.b()) {
					admobInterstitial.j();
				}
				break;
			case 1:
				if(!facebookInterstitial.isAdInvalidated() && facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show();
				}else if(admobInterstitial.b()){
					admobInterstitial.j();
				}
				break;
			case 0:
				if(admobInterstitial.b()) {
					admobInterstitial.j();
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
	public boolean isReady() {
		// Same order and Facebook test as isLoaded. Only the AdMob check differs.
		switch(adType){
			case 2:
				return admobInterstitial.c();
			case 1:
				if(facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
					return true;
				}else if(admobInterstitial.c()){
					return true;
				}else{
					return false;
				}
			case 0:
				if(admobInterstitial.c()) {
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
