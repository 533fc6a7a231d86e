/*
 * Item type that hands an Android View to its consumer through getView.
 */
package app.calendar.api;

import android.view.View;

public interface ViewHolderItem extends ItemType {

    View getView();
}
