/*
 * Writes numbers in local digits. Callers first format in English, then toLocal replaces each
 * ASCII digit by its position in a string array and leaves signs, separators and other characters
 * as they are. The many overloads only forward to the two format methods.
 */
package app.settings;

import android.content.Context;

import com.talmelio.basecal.ArrayIds;

import java.util.Locale;

/**
 * Numbers written in the app's local digits: String.format in English, then each ASCII digit
 * swapped for its entry in the bengali_digits array.
 */
public class DigitFormatter {

    public static String toLocal(String text, Context context) {
        // The array must hold at least ten entries, indexed by digit value, because c - '0' runs
        // from 0 to 9.
        String[] digits = context.getResources().getStringArray(ArrayIds.bengali_digits);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            sb.append(c >= '0' && c <= '9' ? digits[c - '0'] : String.valueOf(c));
        }
        return sb.toString();
    }

    public static String format(long number, Context context) {
        return toLocal(String.valueOf(number), context);
    }

    public static String format(Object number, String pattern, Context context) {
        // Locale.ENGLISH stops String.format from writing locale digits or separators first, so
        // only ASCII digits reach the swap; for example, pattern "%02d" with 5 gives "05", and
        // then each digit is replaced.
        return toLocal(String.format(Locale.ENGLISH, pattern, number), context);
    }

    public static String formatDay(int day, Context context) {
        return format(day, context);
    }

    public static String formatInt(int number, Context context) {
        return format(number, context);
    }

    public static String toLocalDigits(int number, Context context) {
        return format(number, context);
    }

    public static String formatNumber(int number, String pattern, Context context) {
        return format(number, pattern, context);
    }

    public static String formatLocalDigits(int number, String pattern, Context context) {
        return format(number, pattern, context);
    }

    public static String formatWithPattern(int number, String pattern, Context context) {
        return format(number, pattern, context);
    }

    public static String formatDecimal(double number, String pattern, Context context) {
        return format(number, pattern, context);
    }

    public static String formatFloat(float number, String pattern, Context context) {
        return format(number, pattern, context);
    }
}
