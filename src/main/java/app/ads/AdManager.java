/*
 * Loads one banner ad under a given view, from AdMob, Facebook or both, with the order set by
 * firstServer. showBanner builds an AdCallback for the mode and passes it to one of the two
 * private loaders. Each loader calls onHidden on success and onFailed on failure. In the fallback
 * modes 0 and 1, a failure starts a load from the other network, using a second callback.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.ads.TestDeviceRegistrar;
import com.talmelio.v2.basecal.ads.AdCallback;
import app.services.AppServices;

public class AdManager {
	/**
	 * Created when the class loads, so getInstance needs no locking and always returns this one
	 * object.
	 */
	private static AdManager instance=new AdManager();

	private AdManager(){}
	
	public static AdManager getInstance() {
		return instance;
	}
	
	/**
	 * Expects an AdMob AdView with id sadDescView already in the layout under view. The request
	 * includes the test devices added by TestDeviceRegistrar.
	 */
	private void loadAdMobBanner(final Context context,final View view,final AdCallback callback) {
		final  AdView adView=((AdView)view.findViewById(ViewIds.sadDescView));
		AdRequest.Builder builder=new AdRequest.Builder();
		TestDeviceRegistrar.addTestDevices(builder);
		final AdRequest adRequest=builder.build();
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				callback.onFailed();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// In showBanner, onHidden sets hideView to GONE; that happens before the banner is
				// made visible.
				callback.onHidden();
				adView.setVisibility(View.VISIBLE);
			}
		});
		// An exception from loadAd is caught and dropped, and then neither callback method runs.
		try{
			adView.loadAd(adRequest);
		}catch (Exception ex) {}
	}
	
	private void loadFacebookBanner(final Context context,final View view, final AdCallback callback) {
		// Unlike the AdMob path, the Facebook banner is created here with the fb_banner_id unit
		// and added to banner_container. Each call adds one more view to that container.
		final LinearLayout bannerContainer=((LinearLayout)view.findViewById(ViewIds.banner_container));
		final com.facebook.ads.AdView adView=new com.facebook.ads.AdView(context,context.getString(StringResources.fb_banner_id),AdSize.BANNER_HEIGHT_50);
		bannerContainer.addView(adView);
		adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				callback.onFailed();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				callback.onHidden();
				bannerContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		}).build());
	}

	// firstServer: 0 AdMob first, 1 Facebook first, 2 AdMob only, 3 Facebook only
	public void showBanner(final Context context, final View view, final View hideView, int firstServer) {
		// A firstServer value outside 0 to 3 matches no case, so callback stays null and nothing
		// loads.
		AdCallback callback = null;
		switch(firstServer) {
			case 0:
				callback = new AdCallback() {
					@Override
					public void onHidden() {
						hideView.setVisibility(View.GONE);
					}

					@Override
					public void onFailed() {
						AppServices.logEvent(context,"SM_MOB_F", null);
						// After an AdMob failure, a Facebook banner is tried next. If that also
						// fails, the event is only logged and hideView stays visible.
						AdManager.this.loadFacebookBanner(context, view, new AdCallback() {
							@Override
							public void onHidden() {
								hideView.setVisibility(View.GONE);
								AppServices.logEvent(context, "SM_MADFB_S", null);
							}

							@Override
							public void onFailed() {
								AppServices.logEvent(context, "SM_MADFB_F", null);
							}
						});
					}
				};
				loadAdMobBanner(context,view,callback);
				break;
			case 1:
				callback = new AdCallback() {
					@Override
					public void onHidden() {
						hideView.setVisibility(View.GONE);
					}

					@Override
					public void onFailed() {
						AppServices.logEvent(context,"SM_FB_F", null);
						// Mode 1 mirrors mode 0 with the two networks swapped.
						loadAdMobBanner(context, view, new AdCallback() {
							@Override
							public void onHidden() {
								hideView.setVisibility(View.GONE);
								AppServices.logEvent(context, "SM_MADMOB_S", null);
							}

							@Override
							public void onFailed() {
								AppServices.logEvent(context, "SM_MADMOB_F", null);
							}
						});
					}
				};
				loadFacebookBanner(context,view,callback);
				break;
			case 2:
				callback = new AdCallback() {
					@Override
					public void onHidden() {
						hideView.setVisibility(View.GONE);
					}

					@Override
					public void onFailed() {
						AppServices.logEvent(context, "SM_MOB_F", null);
					}
				};
				loadAdMobBanner(context, view, callback);
				break;
			case 3:
				callback = new AdCallback() {

					@Override
					public void onHidden() {
						hideView.setVisibility(View.GONE);
					}

					@Override
					public void onFailed() {
						AppServices.logEvent(context, "SM_FB_F", null);
					}
				};
				loadFacebookBanner(context, view, callback);
				break;
		}
	}

}
