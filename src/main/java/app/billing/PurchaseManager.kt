/*
 * Runs a subscription check and purchase flow on a Play Billing client kept in one shared field.
 * startConnection builds the client, and both its setup callback and its purchase-update listener
 * pass purchases to handlePurchases. handlePurchases routes the first purchase through
 * checkVerification, which opens the verify activity, sends a server validation request, or falls
 * back to handlePendingStatus. Outcomes are stored as integers under the "fPJEcenZ" and "DnRqkxLK"
 * preferences. getPurchaseStatus, handlePendingStatus and the purchase dialog later read those
 * values back, so startConnection must run before the other entry points.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import app.common.network.NetworkUtil as NetworkUtils
import app.network.RequestQueueManager
import app.services.AppServices
import app.settings.AppPreferences
import app.services.AppServices.EventTracker
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talmelio.basecal.EsahcrupHelper
import com.talmelio.basecal.LayoutIds
import com.talmelio.basecal.StringResources
import com.talmelio.basecal.ViewIds
import com.talmelio.basecal.network.PurchaseValidationRequest
import java.util.ArrayList

object PurchaseManager {

	/**
	 * Every listener and entry point reads this field, and each startConnection call replaces it,
	 * so callbacks from an earlier connection act on the newest client.
	 */
	@SuppressLint("StaticFieldLeak")
	private var billingClient: BillingClient? = null

	/**
	 * Sends the token, package name and subscription id as a PurchaseValidationRequest, whose
	 * listeners store the outcome and run callback. With no connection it returns without running
	 * callback. A null or empty token skips the request, stores the same values as a server reply
	 * of "6", and runs callback.
	 */
	private fun verifyPurchase(context: Activity,
							   purchaseToken: String?,
							   subId: String?,
							   callback: Runnable) {

		if (!NetworkUtils.isConnected(context)) return
		if (!TextUtils.isEmpty(purchaseToken)) {
			val fbStringRequest = PurchaseValidationRequest(context, purchaseToken,
					context.packageName,
					subId,
					PurchaseVerifyListener(context, purchaseToken, callback),
					VerifyErrorListener(context, callback))
			// Allows one retry after a 5000 ms timeout.
			fbStringRequest.setRetryPolicy(DefaultRetryPolicy(5000, 1, 1.0f))
			RequestQueueManager.getInstance(context).addRequest(fbStringRequest)
		} else {
			AppPreferences.getInstance().saveInt(context, "fPJEcenZ", -404)
			AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 12)
			callback.run()
		}
	}

	/**
	 * True only when "DnRqkxLK" holds 6, which is written after a "0" or "1" server reply, or by
	 * getPurchaseStatus when the status is 666.
	 */
	private fun isPurchased(context: Activity): Boolean {
		return AppPreferences.getInstance().getInt2(context, "DnRqkxLK") == 6
	}

	/**
	 * Checking whether the purchased item needs verification or not.
	 *
	 * @param context          Activity.
	 * @param purchaseToken    Purchase token id.
	 * @param subId            Subscription id.
	 * @param isPendingPayment isPendingPayment.
	 */
	private fun checkVerification(context: Activity,
								  purchaseToken: String?,
								  subId: String?,
								  isPendingPayment: Boolean,
								  callback: Runnable) {
		// Purchases from the update listener go straight to the verify activity, and its result
		// returns through onActivityResult.
		if (isPendingPayment) {
			launchVerifyActivity(context)
		} else {
			val refTime = AppPreferences.getInstance().getLong2(context, context.getString(StringResources.key_started_first))
			val currentTime = System.currentTimeMillis()
			// Integer division truncates, so 23 hours gives 0 days and 25 hours gives 1.
			val days = ((currentTime - refTime) / DateUtils.DAY_IN_MILLIS).toInt()
			// A successful server reply rewrites the reference time, so after a success the server
			// is asked again only once a day has passed; until then the stored status is reused.
			if (days >= 1) {
				verifyPurchase(context, purchaseToken, subId, callback)
			} else {
				handlePendingStatus(context, callback)
			}
		}
	}

	/**
	 * Acts only on the stored "fPJEcenZ" status and never contacts the server.
	 */
	private fun handlePendingStatus(context: Activity, callback: Runnable) {
		// Handling the verification failure.
		val status = AppPreferences.getInstance().getInt2(context, "fPJEcenZ")
		// -404 becomes 555 and callback runs; execution falls through, but the last branch skips
		// the activity because the local status still holds -404.
		if (status == -404) {
			AppPreferences.getInstance().saveInt(context, "fPJEcenZ", 555)
			callback.run()
		}
		// Handling the verification success.
		if (status == 666) {
			// With 666 stored but "DnRqkxLK" not 6, the status is reset to 555 and verification is
			// relaunched; callback runs in both cases.
			if (!isPurchased(context)) {
				AppPreferences.getInstance().saveInt(context, "fPJEcenZ", 555)
				launchVerifyActivity(context)
			}
			callback.run()
			return
		}
		// Any other status, such as 555, only relaunches verification and does not run callback
		// here.
		if (!AppPreferences.getInstance().getBoolean2(context, context.getString(StringResources.key_user_cancel_verify))) {
			// Launching the verification unless the user cancelled it.
			if (NetworkUtils.isConnected(context) && status != -404) {
				launchVerifyActivity(context)
			}
		}
	}

	/**
	 * The hosting activity must forward its results here; other request codes are ignored.
	 */
	fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?, callback: Runnable) {
		// The verification screen (2424) has written its outcome to the preferences.
		if (requestCode == 2424) callback.run()
	}

	/**
	 * Looks up the single subscription whose id comes from remote config. When offline, or when
	 * building or querying throws, it reports onDisconnected. With no client the query is skipped
	 * and neither callback fires.
	 */
	fun queryPremiumPrice(context: Context, loadListener: BillingCallback) {
		if (NetworkUtils.isConnected(context)) {
			val subId = AppServices.getStringConfig(context.getString(StringResources.in_app_ad_free_key))
			val skuList: MutableList<String> = ArrayList()
			skuList.add(subId)
			try {
				val params: SkuDetailsParams = SkuDetailsParams.newBuilder()
						.setSkusList(skuList)
						.setType(BillingClient.SkuType.SUBS)
						.build()
				billingClient?.querySkuDetailsAsync(params, SkuDetailsListener(subId, loadListener))
				return
			} catch (exception: Exception) {
				exception.printStackTrace()
			}
		}
		loadListener.onDisconnected()
	}

	fun launchBillingFlow(context: Activity, skuDetails: SkuDetails?) {
		val billingFlowParams: BillingFlowParams =
				BillingFlowParams.newBuilder()
						.setSkuDetails(skuDetails!!)
						.build()
		billingClient!!.launchBillingFlow(context, billingFlowParams)
	}

	/**
	 * Takes the first detail whose sku equals skuId, ignoring case. A null list reports
	 * onDisconnected, and a list with no match reports nothing.
	 */
	private class SkuDetailsListener internal constructor(private val skuId: String,
														  private val loadListener: BillingCallback) : SkuDetailsResponseListener {

		override fun onSkuDetailsResponse(billingResult: BillingResult,
										  skuDetailsList: MutableList<SkuDetails>?) {
			if (skuDetailsList != null) {
				var offerDetails: SkuDetails? = null
				for (skuDetails in skuDetailsList) {
					skuDetails.description
					val sku = skuDetails.sku
					skuDetails.price
					skuDetails.title
					skuDetails.description
					//Filtering the objects using the sku id.
					if (skuId.equals(sku, ignoreCase = true)) {
						offerDetails = skuDetails
						break
					}
				}
				//Returning the details for processing...
				if (offerDetails != null) {
					loadListener.onBillingResult(offerDetails)
				}
			} else {
				loadListener.onDisconnected()
			}
		}
	}

	/**
	 * Builds a new client on each call, with pending purchases enabled as the library requires
	 * before build, then connects.
	 */
	fun startConnection(context: Activity,
						purchaseCheckCallback: Runnable) {
		val builder = BillingClient.newBuilder(context)
		billingClient = builder
				.enablePendingPurchases()
				.setListener(PurchasesChangedListener(context, purchaseCheckCallback))
				.build()
		if (billingClient != null) {
			billingClient!!.startConnection(BillingStateListener(context, purchaseCheckCallback))
		}
	}

	class BillingStateListener(private val context: Activity,
							   private val callback: Runnable) : BillingClientStateListener {
		/**
		 * Runs on every setup result, including failures. A null purchase list is then ignored by
		 * handlePurchases, and isPendingPayment false sends purchases down the day-based path.
		 */
		override fun onBillingSetupFinished(billingResult: BillingResult) {
			val purchasesResult = billingClient
					?.queryPurchases(BillingClient.SkuType.SUBS)
			val purchases = purchasesResult?.purchasesList
			handlePurchases(context, billingResult, purchases, false, callback)
		}

		override fun onBillingServiceDisconnected() {}
	}

	/**
	 * A non-empty update resets the status to 555. handlePurchases then receives isPendingPayment
	 * true, which opens the verify activity for the first purchase.
	 */
	private class PurchasesChangedListener constructor(private val context: Activity,
													   private val callback: Runnable) : PurchasesUpdatedListener {
		override fun onPurchasesUpdated(billingResult: BillingResult,
										purchases: MutableList<Purchase>?) {
			if (!purchases.isNullOrEmpty()) {
				AppPreferences.getInstance().saveInt(context, "fPJEcenZ", 555)
			}
			handlePurchases(context, billingResult, purchases, true, callback)
		}
	}

	/**
	 * A null list returns without running the callback. An empty list stores 12 under "DnRqkxLK"
	 * and runs it. Otherwise only the first purchase and its first sku are checked.
	 */
	fun handlePurchases(activity: Activity,
						billingResult: BillingResult,
						purchases: List<Purchase>?,
						isPendingPayment: Boolean,
						activityCallback: Runnable) {
		if (purchases == null) {
			return
		}
		if (purchases.isEmpty()) {
			AppPreferences.getInstance().saveInt(activity, "DnRqkxLK", 12)
			activityCallback.run()
		} else {
			val purchase = purchases[0]
			checkVerification(activity, purchase.purchaseToken, purchase.skus[0], isPendingPayment, activityCallback)
		}
	}

	/**
	 * Showing the purchase dialog.
	 *
	 * @param context Activity.
	 */
	fun showPurchaseDialog(context: Activity) {
		if (billingClient == null) {
			return
		}
		// Clears the cancel flag, so handlePendingStatus may launch verification again.
		AppPreferences.getInstance().saveBoolean(context, context.getString(StringResources.key_user_cancel_verify), false)
		val builder = AlertDialog.Builder(context)
		val view = LayoutInflater.from(context)
				.inflate(LayoutIds.dialog_purchase, null)
		var priceDetails = view.findViewById<View>(ViewIds.price_details) as TextView
		val progress = view.findViewById<View>(ViewIds.store_load) as ProgressBar
		val purchase = view.findViewById<View>(ViewIds.purchase_button) as AppCompatButton
		val cancel = view.findViewById<View>(ViewIds.purchase_cancel_button) as AppCompatButton
		// Both buttons stay hidden until the price query answers and the listener decides which to
		// show.
		purchase.visibility = View.INVISIBLE
		cancel.visibility = View.INVISIBLE
		purchase.setText(StringResources.get_it)
		cancel.setText(StringResources.cancel_asm)
		builder.setView(view)
		builder.setTitle(StringResources.talmelio)
		builder.setCancelable(true)
		val dialog: AlertDialog = builder.create()
		cancel.setOnClickListener(DismissClickListener(dialog))

		val pendingStatus = AppPreferences.getInstance().getInt2(context, "fPJEcenZ")
		val isPurchased = getPurchaseStatus(context, null)
		// pendingStatus is read before getPurchaseStatus runs. A stored -404 therefore passes this
		// check and is rewritten to 555, and the listener then launches verification instead of
		// showing the dialog.
		if ((isPurchased == 777) && (pendingStatus == 555)) {
			return
		}
		val description = """
			Your subscription will be automatically renewed and charged in every six months. Contact us at <a href='mailto:support@company.example'><b>support@company.example</b></a> for further details.
			""".trimIndent()

		// The status code from getPurchaseStatus is passed as the listener's price argument.
		queryPremiumPrice(context, PurchaseDialogListener(context,
				context,
				isPurchased,
				dialog,
				purchase,
				priceDetails,
				description,
				progress,
				cancel))
	}

	/**
	 * [BillingCallback] object for purchase dialog.
	 */
	class PurchaseDialogListener constructor(private val activity: Activity,
											 private val context: Context,
											 private val price: Int,
											 private val dialog: AlertDialog,
											 private val buyButton: AppCompatButton,
											 private val priceDetails: TextView,
											 private val description: String,
											 private val progress: ProgressBar,
											 private val closeButton: AppCompatButton) : BillingCallback {
		/**
		 * Shows the dialog in an error state with only the close button visible.
		 */
		override fun onDisconnected() {
			// Cannot fetch the price from the store.
			EventTracker.getInstance().logEvent(context, "ERR_LOAD_PURCHASE_ITEM", "")
			priceDetails.setText(StringResources.err_price_load)
			progress.visibility = View.GONE
			priceDetails.visibility = View.VISIBLE
			buyButton.visibility = View.GONE
			closeButton.setText(StringResources.close_asm)
			closeButton.visibility = View.VISIBLE
			dialog.show()
		}

		override fun onBillingResult(details: SkuDetails?) {
			if (activity.isFinishing) {
				return
			}
			// Checking whether we have any pending transaction waiting for verification.
			val pendingStatus = AppPreferences.getInstance().getInt2(context, "fPJEcenZ")
			// Reads the status again, because getPurchaseStatus may have changed it after the
			// dialog was built.
			if ((price == 777) && (pendingStatus == 555)) {
				launchVerifyActivity(activity)
				return
			}
			dialog.show()
			val billBundle = Bundle()
			AppServices.logEvent(context, context.getString(StringResources.click_esahcrup), billBundle)
			// Fetched the price
			if (details != null) {
				val formattedPrice = details.price
				buyButton.text = context.getString(StringResources.get_it).toString() + " : " + formattedPrice
				dialog.setTitle(details.title)
				// FROM_HTML_MODE_COMPACT needs API 24; older versions use the one-argument form.
				val html: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Html.fromHtml("""
    ${details.description}
    $description
    """.trimIndent(), Html.FROM_HTML_MODE_COMPACT)
				} else {
					Html.fromHtml("""
    ${details.description}
    $description
    """.trimIndent())
				}
				priceDetails.text = html
				// Dismisses the dialog before launching the flow; the purchase result arrives
				// through PurchasesChangedListener.
				buyButton.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View?) {
						EventTracker.getInstance().logEvent(context, "PURCHASE_CLICK", "")
						dialog.dismiss()
						launchBillingFlow(activity, details)
					}
				})
				progress.visibility = View.GONE
				buyButton.visibility = View.VISIBLE
				priceDetails.visibility = View.VISIBLE
			} else {
				// Price fetching failed
				EventTracker.getInstance().logEvent(context, "ERR_LOAD_PURCHASE_ITEM", "")
				priceDetails.setText(StringResources.err_price_load)
				progress.visibility = View.GONE
				priceDetails.visibility = View.VISIBLE
				buyButton.visibility = View.GONE
				closeButton.setText(StringResources.close_asm)
			}
			// Reached on both branches, so the close button shows once a response arrives.
			closeButton.visibility = View.VISIBLE
		}
	}

	/**
	 * Returns 777 only when subscriptions exist and the stored status is -404, 555 or 666. No
	 * purchases, any other status, or a thrown error gives -404. A missing client or list makes
	 * the !! throw, and the catch then returns -404 without running activityCallback.
	 */
	fun getPurchaseStatus(context: Activity, activityCallback: Runnable?): Int {
		try {
			val purchasesResult = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
			val purchases: List<Purchase> = purchasesResult?.purchasesList!!
			if (purchases.isEmpty()) {
				AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 12)
				AppServices.setUserProperty(context, context.getString(StringResources.prop_user_prem), "FALSE")
				activityCallback?.run()
			} else {
				val pendingStatus = AppPreferences.getInstance().getInt2(context, "fPJEcenZ")
				// -404 is promoted to 555, so the next call takes the 555 branch.
				if (pendingStatus == -404) {
					AppPreferences.getInstance().saveInt(context, "fPJEcenZ", 555)
					return 777
				}
				if (pendingStatus == 555) {
					return 777
				}
				// 666 also stores 6 and marks the user property premium.
				if (pendingStatus == 666) {
					AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 6)
					AppServices.setUserProperty(context, context.getString(StringResources.prop_user_prem), "TRUE")
					return 777
				}
			}
		} catch (exception: Exception) {
			return -404
		}
		return -404
	}

	/**
	 * Launches esahcrup verification activity.
	 *
	 * @param context Activity.
	 */
	fun launchVerifyActivity(context: Activity) {
		// Request code 2424 must match the check in onActivityResult.
		val intent = Intent(context, EsahcrupHelper::class.java)
		intent.action = context.getString(StringResources.action_esahcrup_verify)
		context.startActivityForResult(intent, 2424)
	}

	private class DismissClickListener constructor(private val dialog: AlertDialog) : View.OnClickListener {
		override fun onClick(v: View?) {
			dialog.hide()
			dialog.dismiss()
		}
	}

	/**
	 * Only a 204 status carried in a network response stores the failure and runs callback. Any
	 * other error leaves the preferences unchanged and does not run callback.
	 */
	private class VerifyErrorListener constructor(private val context: Activity,
												  private val callback: Runnable)
		: Response.ErrorListener {
		override fun onErrorResponse(error: VolleyError?) {
			try {
				if (error != null && error.networkResponse != null) {
					if ((error.networkResponse.statusCode == 204)) {
						// Handling verification failure.
						AppPreferences.getInstance().saveInt(context, "fPJEcenZ", -404)
						AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 12)
						callback.run()
					}
				}
			} catch (e: Exception) {
				AppServices.logError(e)
			}
		}

	}

	/**
	 * A reply of "0" or "1" stores 666 and 6, restarts the one-day window, acknowledges the
	 * purchase and runs callback. A reply of "6" stores -404 and 12 and runs callback. Any other
	 * body changes nothing.
	 */
	private class PurchaseVerifyListener(private val context: Activity,
										 private val purchaseToken: String?,
										 private val callback: Runnable) : Response.Listener<String> {
		override fun onResponse(s: String?) {
			if ("0" == s || "1" == s) {
				AppPreferences.getInstance().saveLong(context, context.getString(StringResources.key_started_first), System.currentTimeMillis())
				AppPreferences.getInstance().saveInt(context, "fPJEcenZ", 666)
				AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 6)
				val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchaseToken!!)
						.build()

				// Play Billing refunds subscriptions that are left unacknowledged.
				billingClient!!.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgeListener())
				callback.run()
			}
			if ("6" == s) {
				AppPreferences.getInstance().saveInt(context, "fPJEcenZ", -404)
				AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 12)
				callback.run()
			}
		}

		internal class AcknowledgeListener : AcknowledgePurchaseResponseListener {
			override fun onAcknowledgePurchaseResponse(it: BillingResult) {

			}
		}

	}

}
