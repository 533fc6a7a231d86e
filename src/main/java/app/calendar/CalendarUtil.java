/*
 * Builds Calendar objects set to a region's time zone and checks whether the device's own zone
 * shows the same wall-clock minute as that region. isCurrentTimeIn makes one calendar in the
 * default zone and one through getCalendarForRegion, turns both into minute-level keys with
 * calendarKey and compares the keys. Every call builds fresh calendars, and no state is shared.
 */
package app.calendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtil {

    /**
     * Joins the hour, minute, day, zero-based month and year, each read in the calendar's own
     * zone. Seconds are left out, so two keys match anywhere within the same minute; for example,
     * 14:05 on the 3rd of March gives k-14-5-3-2- followed by the year.
     */
    private static String calendarKey(Calendar c) {
        return "k-" + c.get(Calendar.HOUR_OF_DAY)
                + "-" + c.get(Calendar.MINUTE)
                + "-" + c.get(Calendar.DATE)
                + "-" + c.get(Calendar.MONTH)
                + "-" + c.get(Calendar.YEAR);
    }

    public static Calendar getDefaultCalendar() {
        return getCalendarForRegion("IND");
    }


    /**
     * Region matching ignores case. A null or unrecognised region takes the final branch, which
     * repeats the IND setup.
     */
    public static Calendar getCalendarForRegion (String region){

        if ("IND".equalsIgnoreCase(region)) {

            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

            List<String> timeZones = Arrays.asList(TimeZone.getAvailableIDs());

            // india.
            // - getTimeZone("GMT+5:30")
            // - getTimeZone("Asia/Kolkata")
            // - getTimeZone("Asia/Calcutta")

            TimeZone tzFallback  = TimeZone.getTimeZone("GMT+5:30");

            // Zones are chosen in order: start from the fixed offset, replace it with Asia/Kolkata
            // if that ID is listed, then with Asia/Calcutta if that is listed, so Asia/Calcutta
            // wins when both exist.
            TimeZone tz1 =  timeZones.contains("Asia/Kolkata") ?
                    TimeZone.getTimeZone("Asia/Kolkata") : tzFallback;

            TimeZone tz2 =  timeZones.contains("Asia/Calcutta") ?
                    TimeZone.getTimeZone("Asia/Calcutta") : tz1;

            calendar.setTimeZone(tz2);


            return calendar;


        } else if ("BD".equalsIgnoreCase(region)) {

            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

            List<String> timeZones = Arrays.asList(TimeZone.getAvailableIDs());

            // bangladesh tz:
            // - getTimeZone("GMT+6:00")
            // - getTimeZone("Asia/Dhaka")

            TimeZone tzFallback  = TimeZone.getTimeZone("GMT+6:00");

            // Uses Asia/Dhaka if it is listed, otherwise the fixed GMT+6:00 offset.
            TimeZone tz1 =  timeZones.contains("Asia/Dhaka") ?
                    TimeZone.getTimeZone("Asia/Dhaka") : tzFallback;

            calendar.setTimeZone(tz1);

            return calendar;


        } else {

            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

            List<String> timeZones = Arrays.asList(TimeZone.getAvailableIDs());

            // india.
            // - getTimeZone("GMT+5:30")
            // - getTimeZone("Asia/Kolkata")
            // - getTimeZone("Asia/Calcutta")

            TimeZone tzFallback  = TimeZone.getTimeZone("GMT+5:30");

            TimeZone tz1 =  timeZones.contains("Asia/Kolkata") ?
                    TimeZone.getTimeZone("Asia/Kolkata") : tzFallback;

            TimeZone tz2 =  timeZones.contains("Asia/Calcutta") ?
                    TimeZone.getTimeZone("Asia/Calcutta") : tz1;

            calendar.setTimeZone(tz2);

            return calendar;
        }
    }


    /**
     * A device on GMT+5:30 asked about IND gives true. The same device asked about BD gives false,
     * because the minute fields differ by 30.
     */
    public static boolean  isCurrentTimeIn (String tzRegion) {

        Calendar calendarWithCurrentLocalTime = Calendar.getInstance(Locale.ENGLISH);
        String currentLocalTimeKey = calendarKey(calendarWithCurrentLocalTime);

        Calendar calendarForLocation = getCalendarForRegion(tzRegion);
        String calendarForLocationKey = calendarKey(calendarForLocation);

        return calendarForLocationKey != null && currentLocalTimeKey.equals(calendarForLocationKey);

    }
}
