/*
 * List item type that supplies a Calendar date and an AndroidX FragmentManager.
 */
package app.calendar.api;

import java.util.Calendar;

public interface DateAware extends ItemType {

    Calendar getDate();
    androidx.fragment.app.FragmentManager getFragmentManager();
}
