/*
 * Listens to one interstitial showing and writes what happens into flags on the owning
 * StarterActivity. When the ad closes, it posts a DelayedLaunchTask to the activity's uiHandler,
 * so the stored intent starts 400 ms later.
 */
package com.talmelio.v2.basecal.activity;

import android.content.Intent;

import app.services.AppServices;

import com.talmelio.v2.basecal.ads.AdEventListener;

/**
 * Ties one shown ad to the intent it should launch. Only onClosed leads to the launch, 400 ms
 * later.
 */
class InterstitialAdCallback implements AdEventListener {

    final StarterActivity activity;
    final Intent intent;

    InterstitialAdCallback(StarterActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onLoadFailed(int errCode) {
        // A failed load only sets the flag and logs an event named with the error code; it never
        // starts the stored intent.
        activity.adFailed = true;
        AppServices.logEvent(activity.getApplicationContext(), "FB_AD_ERR_" + errCode, null);
    }

    @Override
    public void onLoaded() {
    }

    public void onAdOpened() {
        activity.adOpened = true;
    }

    @Override
    public void onClosed() {
        activity.adClosed = true;
        activity.uiHandler.postDelayed(new DelayedLaunchTask(this), 400);
    }
}
