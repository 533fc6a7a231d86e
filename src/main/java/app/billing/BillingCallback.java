package app.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * Delivers either a result of type SkuDetails or a disconnect notice.
 */
public interface BillingCallback {

    void onBillingResult(SkuDetails result);
    void onDisconnected();

}
