/*
 * Maps digit codes to Calendar dates and dates to codes. parseDate turns one code into a date, or
 * null on any failure, and buildCodes turns a calendar's year and month into one or two codes.
 * Both methods print their intermediate pieces to standard output.
 */
package holiday.parse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.calendar.CalendarUtil;

public class HolidayDateParser {

    private static final HolidayDateParser instance = new HolidayDateParser();

    public static HolidayDateParser getInstance() {
        return instance;
    }

    private HolidayDateParser() {

    }

    /**
     * Splits code into its first two characters p1, its last two p2 and the middle p3. It then
     * rebuilds the string p2 + (p1 - 65) + p3 and reads four year digits, two month digits and the
     * remaining day digits. For "674051520", the pieces "67", "40515" and "20" give "20240515",
     * which is 15 May 2024.
     */
    public Calendar parseDate(String code) {
        Calendar calendar = null;

        try {
            String p1, p2, p3, p4;

            // General conversion handler
            p1 = code.substring(0, 2);

            String temp = code.substring(2);

            p3 = temp.substring(0, temp.length() - 2);

            p2 = code.substring((p1 + p3).length());

            System.out.println(code + " " + p2 + " " + p1 + " " + p3);
            p4 = (Integer.parseInt(p1) - 65) + "";
            System.out.println(code + " " + p2 + " " + p4 + " " + p3);
            String dcode = p2 + p4 + p3;

            int year = Integer.valueOf(dcode.substring(0, 4));
            int month = Integer.valueOf(dcode.substring(4, 6));
            int day = Integer.valueOf(dcode.substring(6));

            calendar = CalendarUtil.getDefaultCalendar();
            // Calendar months are zero-based, hence month - 1.
            calendar.set(year, month - 1, day, 0, 0, 0);
        } catch (Exception ex) {
            // a malformed code yields null
            return null;
        }

        return calendar;
    }

    /**
     * Uses only the year and month. The code starts with the year's third digit plus 65, then the
     * year's last digit and the two-digit month, then the first two year digits. For May 2024 this
     * gives "67" + "405" + "20" + "06" + "0" = "6740520060".
     */
    public List<String> buildCodes(Calendar calendar) {
        List<String> codes = new ArrayList<String>();


        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String prefix = year + String.format(Locale.ENGLISH, "%02d", month + 1);

        String p1, p2, p3, p4;

        // General conversion handler
        p1 = prefix.substring(0, 2);
        p2 = prefix.substring(2, 3);
        p3 = prefix.substring(3);

        System.out.println(prefix + " " + p1 + " " + p2 + " " + p3);
        p4 = (Integer.valueOf(p2) + 65) + "";
        System.out.println(prefix + " " + p1 + " " + p4 + " " + p3);

        // month is zero-based. Values 0 to 2 (January to March) use (year - 79) % 10, 3 (April)
        // adds codes for both offsets, and later months use (year - 78) % 10.
        if (month < 3) {
            codes.add(p4 + p3 + p1 + String.format(Locale.ENGLISH, "%02d", (year - 79) % 10) + "0");
        } else if (month == 3) {
            codes.add(p4 + p3 + p1 + String.format(Locale.ENGLISH, "%02d", (year - 78) % 10) + "0");
            codes.add(p4 + p3 + p1 + String.format(Locale.ENGLISH, "%02d", (year - 79) % 10) + "0");
        } else {
            codes.add(p4 + p3 + p1 + String.format(Locale.ENGLISH, "%02d", (year - 78) % 10) + "0");
        }

        return codes;
    }
}
