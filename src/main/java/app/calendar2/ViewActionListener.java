/*
 * Callback reporting an action string for a view, or closing.
 */
package app.calendar2;

import android.view.View;

public interface ViewActionListener {
    void onItemAction(View view, String action);
    void onClose();
}
