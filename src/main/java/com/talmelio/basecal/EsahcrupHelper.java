/*
 * Checks an active Google Play subscription against a validation server. The billing client
 * connects and its setup callback queries subscriptions. A single purchase's token and product id
 * go to a PurchaseValidationRequest. On success, flags and a start time are stored, the purchase
 * is acknowledged, and after 1.5 seconds the starter screen opens in a fresh task. A failed or
 * offline check shows retry and cancel, while cancel or back records the cancellation and also
 * returns to the starter screen. billingReady links the setup callback to onResume, so each later
 * resume queries again.
 */
package com.talmelio.basecal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmelio.basecal.network.PurchaseValidationRequest;
import com.talmelio.v2.basecal.activity.StarterActivity;

import java.util.List;

import app.common.network.NetworkUtil;
import app.network.RequestQueueManager.RequestQueues;
import app.settings.AppPreferences;
import app.services.AppServices.EventTracker;

public class EsahcrupHelper extends Activity implements PurchasesUpdatedListener {

	private Button retryButton;
	private TextView messageView;
	private BillingClient billingClient;
	private Button cancelButton;
	private View progressView;
	/**
	 * Set only in the setup callback and never cleared, so after the first connection every
	 * onResume queries again.
	 */
	private boolean billingReady;

	@Override
	public void onPurchasesUpdated(BillingResult billingResult,
			List<Purchase> purchases) {
	}

	/**
	 * Takes a View so it can serve as a click handler. It stores the user-cancel flag before
	 * returning to the starter screen.
	 */
	public void cancelFlow(View view) {
		AppPreferences.getInstance().saveBoolean(this, getString(StringResources.key_user_cancel_verify), true);
		progressView.setVisibility(View.GONE);
		setResult(Activity.RESULT_CANCELED);
		returnToStarter();
	}

	public void setupBillingClient() {
		BillingClient.Builder builder =
				BillingClient.newBuilder(this);
		// The billing library's builder requires pending purchases to be enabled before build().
		builder.enablePendingPurchases();
		builder.setListener(this);
		billingClient =
				builder.build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingServiceDisconnected() {
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// The ready flag is set whatever the result code says, and the first query starts
				// here.
				billingReady = true;
				queryPurchases();
			}
		});
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		// Back is handled like cancelFlow: the cancel flag is stored and the starter screen is
		// opened.
		AppPreferences.getInstance().saveBoolean(this, getString(StringResources.key_user_cancel_verify), true);
		returnToStarter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is locked only below Android 8.0 (API 26).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Cancelled until a server check succeeds and sets RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		setContentView(LayoutIds.activity_purchase);
		progressView = findViewById(ViewIds.progress);
		retryButton = (Button) findViewById(ViewIds.retry);
		cancelButton = (Button) findViewById(ViewIds.cancel);
		retryButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		messageView = (TextView) findViewById(ViewIds.msg);
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		// After the views: without a Play Store the setup answers at once and queries on them.
		setupBillingClient();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The prompt appears on every resume. When billing is already connected, the query that
		// follows replaces it with the progress view straight away.
		showVerifyPrompt2();
		if (billingReady) {
			queryPurchases();
		}
	}

	private void showVerifyPrompt2() {
		// Shows the verify button and cancel. The query starts only when verify is tapped.
		messageView.setText(StringResources.msg_auto_verify);
		progressView.setVisibility(View.GONE);
		retryButton.setText(StringResources.btn_verify);
		retryButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		// 555 goes under the same key that a successful check sets to 666.
		AppPreferences.getInstance().saveInt(this, "fPJEcenZ", 555);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVerification();
			}
		});
	}

	private void queryPurchases() {
		progressView.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		messageView.setText(StringResources.verify_text);
		// A synchronous query for subscription purchases, read from the client's local cache.
		Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
		// The test comes down to "exactly one purchase": null, zero, or two and more subscriptions
		// all close the screen instead.
		if (result.getPurchasesList() != null && !result.getPurchasesList().isEmpty()
				&& result.getPurchasesList().size() == 1) {
			Purchase purchase = result.getPurchasesList().get(0);
			// Only the first product id of that purchase is sent for checking.
			requestVerification(purchase.getPurchaseToken(), purchase.getSkus().get(0));
		} else {
			finish();
		}
	}

	/**
	 * Finishes this screen, then starts the starter activity.
	 */
	private void returnToStarter() {
		finish();
		Intent x = new Intent(getApplicationContext(),
				StarterActivity.class);
		// NEW_TASK is required when starting from the application context. CLEAR_TASK removes the
		// old activities, so the starter becomes the root of a new task.
		x.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				|
				Intent.FLAG_ACTIVITY_CLEAR_TASK
				|
				Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(x);
	}


	/**
	 * Only the success flag is kept; the message argument is dropped.
	 */
	private static class VerifyResult {
		boolean success;

		public VerifyResult(boolean b, String string) {
			this.success = b;
		}

	}

	private void startVerification() {
		// The same listener is installed again, so later taps on retry repeat this check.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVerification();
			}
		});

		// Offline, no query is made. The screen shows the no-internet message with retry and
		// cancel.
		if (NetworkUtil.isOnline(this)) {
			retryButton.setText(StringResources.retry);
			messageView.setText(StringResources.verify_text);
			queryPurchases();
		} else {
			messageView.setText(StringResources.msg_no_internet);
			retryButton.setText(StringResources.retry);
			progressView.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			AppPreferences.getInstance().saveInt(this, "fPJEcenZ", 555);
		}
	}

	/**
	 * Success only when the body is exactly "0" or "1". "2", " 1" with a space, an empty body or
	 * null all count as failure.
	 */
	private VerifyResult parseVerifyResponse(String result) {
		boolean success = false;
		if ("0".equals(result) || "1".equals(result)) {
			success = true;
		}

		if (success) {
			return new VerifyResult(true, getString(StringResources.thank_msg));
		} else {
			return new VerifyResult(false, getString(StringResources.vfail_msg));
		}
	}

	private void requestVerification(final String token, final String productId) {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Volley delivers this callback on the main thread, so the views can be changed
				// here directly.
				VerifyResult vResponse = parseVerifyResponse(response);
				if (vResponse.success) {
					// Stores 666 and 6 under these keys; failures store 555 under the first one
					// instead.
					AppPreferences.getInstance().saveInt(EsahcrupHelper.this, "fPJEcenZ", 666);
					AppPreferences.getInstance().saveInt(EsahcrupHelper.this, "DnRqkxLK", 6);
					EventTracker.getInstance().showMessage(EsahcrupHelper.this, getString(StringResources.rec_success), "");
					progressView.setVisibility(View.GONE);
					retryButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					messageView.setText(StringResources.thank_msg);

					AcknowledgePurchaseParams ackPurchaseParams =
							AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

					// Play requires a new purchase to be acknowledged. The answer is not checked
					// here.
					billingClient.acknowledgePurchase(ackPurchaseParams, new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

						}
					});

					// key_started_first is reset to the current time in milliseconds.
					AppPreferences.getInstance().saveLong(getApplicationContext(),
							getString(StringResources.key_started_first), System.currentTimeMillis());

					// Runs on the main thread after 1500 ms, which leaves the thank-you text in
					// view before the starter screen replaces this one.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							returnToStarter();
						}
					}, 1500);


				} else {
					// The message is HTML, and the LinkMovementMethod set in onCreate makes its
					// links clickable.
					messageView.setText(Html.fromHtml(getString(StringResources.err_v_msg)));
					progressView.setVisibility(View.GONE);
					retryButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					AppPreferences.getInstance().saveInt(EsahcrupHelper.this, "fPJEcenZ", 555);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and server errors show the same retry state as a failed check.
				messageView.setText(Html.fromHtml(getString(StringResources.err_v_msg)));
				progressView.setVisibility(View.GONE);
				retryButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);

				AppPreferences.getInstance().saveInt(EsahcrupHelper.this, "fPJEcenZ", 555);
			}
		};

		Request<String> r = new PurchaseValidationRequest(this, token, getPackageName(),
				productId, listener, errorListener);
		// A 5000 ms timeout with one retry and multiplier 1 gives at most two attempts. The second
		// attempt's timeout doubles to 10000 ms.
		r.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1));
		RequestQueues.getQueue(this).add(r);
	}
}
