/*
 * Callback for loading finishing and for a ProductInfo being selected.
 */
package app.calendar2;

import com.talmelio.basecal.billing.ProductInfo;

public interface CalendarEventListener {
    void onLoaded();
    void onEventSelected(ProductInfo info);
}
