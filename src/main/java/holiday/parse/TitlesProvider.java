/*
 * Supplies the HolidayTitles to show for a given calendar date.
 */
package holiday.parse;

import java.util.Calendar;

import holiday.data.HolidayTitles;

public interface TitlesProvider {
    HolidayTitles titlesFor(Calendar calendar);
}
