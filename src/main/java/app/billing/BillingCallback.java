package app.billing;

import com.android.billingclient.api.j;

/**
 * Delivers either a result of type j or a disconnect notice.
 */
public interface BillingCallback {

    void onBillingResult(j result);
    void onDisconnected();

}
