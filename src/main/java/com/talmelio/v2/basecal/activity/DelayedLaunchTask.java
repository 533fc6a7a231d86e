/*
 * Runnable that starts the intent held by an InterstitialAdCallback through its activity's
 * launchIntent.
 */
package com.talmelio.v2.basecal.activity;

class DelayedLaunchTask implements Runnable {

    final InterstitialAdCallback callback;

    DelayedLaunchTask(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.launchIntent(callback.intent);
    }
}
