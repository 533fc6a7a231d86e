/*
 * Builds localized, partly HTML-tagged almanac text for one day: period tables, weekday slots,
 * sign and tithi overlaps, and eclipse and sangkranti times. Most public methods get sunrise and
 * sunset from DayBoundaries and express every moment as a fraction of a day counted from sunrise.
 * Intervals are kept as AngledGeoPoint values whose latitude holds the start fraction, longitude
 * the end fraction, and angle a tag number. The private formatters add those fractions back onto a
 * clone of the sunrise calendar and print clock times, adding a date only when the weekday
 * changes. formatTimeFrom and formatEclipseTime change the calendar they receive, so every caller
 * hands them a clone.
 */
package app.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.help.database.model.EclipseInfo;
import com.talmelio.v2.help.database.model.SangkrantiInfo;

import app.settings.DigitFormatter;
import app.almanac.LanvomexBuilder;
import app.lanvomex.model.AngledGeoPoint;
import app.lanvomex.model.GeoPoint;
import app.lanvomex.model.Nakshatra;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.SimpleDateHourMin;
import app.bangla.solar.day.DayBoundaries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class PanjikaFormatter {
    /**
     * Seven values indexed by DAY_OF_WEEK - 1, so Sunday is 0. formatDindogdha compares the chosen
     * value with the tithi folded into the range 0..14.
     */
    final List<Integer> weekdayRulers = Arrays.asList(11, 10, 9, 2, 5, 2, 6);
    /**
     * Twelve values indexed by the moon's sign number 0..11. formatChandrodogdha compares them
     * with tithi indices and maps a matching tithi back to its sign with indexOf, which gives a
     * single answer because no value repeats.
     */
    final List<Integer> signLords = Arrays.asList(5, 18, 7, 20, 9, 22, 11, 24, 1, 26, 3, 16);
    /**
     * Thirty direction indices in the range 0..7, for directionName, indexed by tithi 0..29.
     * formatJogini reads it for the current, skipped and following tithi, and wraps the following
     * one with % 30.
     */
    final int[] yoginiIndex = new int[]{2, 0, 3, 5, 4, 6, 7, 1, 2, 0, 3, 5, 4, 6, 7, 2, 0, 3, 5, 4, 6, 7, 1, 2, 0, 3, 5, 4, 6, 1};
    /**
     * For each weekday, Sunday first, the 1-based eighth of daylight that formatBarbela prints.
     * Factor k covers fractions (k - 1)/8 to k/8 of the span from sunrise to sunset.
     */
    final int[] barbelaFactors = new int[]{4, 7, 2, 5, 8, 3, 6};
    /**
     * For each weekday, one or two 1-based daylight eighths for formatKalbela. The Saturday row
     * {1, 8} yields the first and the last eighth, joined with the 'and' string.
     */
    final int[][] kalbelaSlots = new int[][]{{5}, {2}, {6}, {3}, {7}, {4}, {1, 8}};
    /**
     * Same layout as kalbelaSlots, but formatKalratri counts these eighths in the night span after
     * sunset.
     */
    final int[][] kalratriSlots = new int[][]{{6}, {4}, {2}, {7}, {5}, {3}, {1, 8}};
    /**
     * Period spec tables with one entry per weekday, read by parsePeriods: A, B and C are the
     * night tables, D, E and F the day tables, and the period type picks one of each triple. In an
     * entry such as "1X4;2X2" each slot is startXcount in fifteenths. Slots before the semicolon
     * are laid out from sunrise in daylight fifteenths; slots after it are laid out from sunset in
     * night fifteenths.
     */
    final String[] periodSpecsA = {"0X1N9X1;1X1N8X4", "12X2;NIL", "NIL;NIL", "10X2;4X2", "0X2N6X3;NIL", "NIL;6X1N13X2", "NIL;NIL"};
    final String[] periodSpecsB = {"13X1;NIL", "NIL;NIL", "NIL;0X3", "1X1N10X3;NIL", "NIL;NIL", "NIL;NIL", "NIL;11X1"};
    final String[] periodSpecsC = {"13X1;NIL", "NIL;13X1", "11X1N13X1;3X2", "NIL;NIL", "0X1N5X2;NIL", "1X1N5X1;NIL", "0X1N5X3;NIL"};
    final String[] periodSpecsD = {"1X4;2X2", "0X2N6X3;1X3N7X4", "3X3N9X2N12X2;0X1N4X3N10X2", "0X2N5X2N12X2;1X3N10X5", "NIL;9X3", "0X2N3X3N9X2N13X2;2X2N12X1", "5X4;3X3N8X2N11X2"};
    final String[] periodSpecsE = {"1X3N8X4;3X2N8X2N11X4", "0X2N4X3;3X4N11X1", "0X1N2X5;3X1N5X3N10X2N14X1", "0X1N2X1N6X3;1X1N4X8", "0X2N10X2;1X4N8X4N13X2", "0X1N2X3N8X4N13X2;1X4N8X4N13X2", "0X1N2X3N8X4N13X2;9X2"};
    final String[] periodSpecsF = {"2X3N8X3;0X2N6X3", "4X2;4X4N10X2", "0X3N5X3N12X1;0X1N8X3", "3X4N10X4;0X5N8X2", "12X3;1X3N8X3N13X2", "8X3;0X3N9X3N13X2", "12X3;1X1N7X3N12X3"};

    /**
     * Localized direction name; index 0 is north, continuing clockwise.
     */
    private String directionName( Context context, int index )
    {
        int id = 0;
        switch (index)
        {
            case 0:
                id = StringResources.uttor;
                break;
            case 1:
                id = StringResources.ishan;
                break;
            case 2:
                id = StringResources.purbo;
                break;
            case 3:
                id = StringResources.ogni;
                break;
            case 4:
                id = StringResources.dokhin;
                break;
            case 5:
                id = StringResources.noirit;
                break;
            case 6:
                id = StringResources.poschim;
                break;
            case 7:
                id = StringResources.bayu;
                break;
            // Indices outside 0..7 give an empty string, so formatJogini prints no direction for
            // them.
            default:
                return "";
        }

        return context.getString(id);
    }

    /**
     * Parses a period table entry. An entry is "first;second", each half being "NIL" or
     * N-separated "startXcount" slots; slots of the first half are marked primary.
     */
    private List<Span> parsePeriods(boolean daytime, int periodType, int weekday) {
        List<Span> retspans = new ArrayList<>();
        int dayIndex  = -1;

        // Period types 0, 3, 4, 9, 10 and 11 share the first table of each triple, types 5 to 8
        // the second, and types 1 and 2 the third. Any other type leaves dayIndex at -1, and the
        // method returns an empty list.
        switch(periodType) {
            case 0:
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
                dayIndex = 0;
                break;
            case 1:
            case 2:
                dayIndex = 2;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                dayIndex = 1;
                break;
        }

        if (dayIndex != -1) {
            String[][] daytimeperiods = {periodSpecsD, periodSpecsE, periodSpecsF};
            String[][] nighttimeperiods = {periodSpecsA, periodSpecsB, periodSpecsC};

            String period = null;
            if (daytime)
            {
                period = daytimeperiods[dayIndex][weekday];
            }
            else
            {
                period = nighttimeperiods[dayIndex][weekday];
            }

            // The weekday must be 0..6 or the array access throws. An empty entry gives no spans.
            if (! TextUtils.isEmpty(period)) {
                String[] parts = period.split(";");
                // index counts halves, including a NIL half, so a NIL first half still leaves the
                // second half non-primary rather than promoting it.
                int index = 0;
                for (String part : parts ) {
                    if (! "NIL".equalsIgnoreCase(part)) {
                        String[] periodSplits = part.split("N");
                        for (String periodString : periodSplits) {
                            // A malformed slot makes Integer.valueOf throw NumberFormatException;
                            // every shown entry has digits on both sides of X. Example: "0X2N6X3"
                            // yields spans (0, 2) and (6, 3).
                            int start = Integer.valueOf(periodString.split("X")[0]);
                            int duration = Integer.valueOf(periodString.split("X")[1]);
                            retspans.add(new Span(start, duration, (index == 0)));
                        }
                    }
                    index++;
                }
            }
        }

        return retspans;
    }

    /**
     * Signed fraction of a day from start to end: 6 hours gives 0.25, and an end before the start
     * gives a negative value. The division runs in float before the result widens to double.
     */
    private double daysBetween(Calendar start, Calendar end)
    {
        return ((end.getTimeInMillis() - start.getTimeInMillis()) / 1000F)/(24 * 60 * 60);
    }

    /**
     * Formats cal as a day-part word, a two-digit hour and minute through DigitFormatter, the
     * suffix, then the English 12-hour form. Date, month and weekday name are prefixed only when
     * cal falls on a different weekday from calmain. getMonth indexes the month array directly,
     * while getDayOfWeek is 1-based, hence the - 1.
     */
    private String formatSangkrantiTime(Context context, Calendar calmain, Calendar cal, String suffix)
    {
        int calmaindayweek = calmain.get(Calendar.DAY_OF_WEEK);
        int dayweek = cal.get(Calendar.DAY_OF_WEEK);

        SimpleDateHourMin simpledate = LanvomexBuilder.toSimpleDateHourMin(cal);
        String date = DigitFormatter.formatDay(simpledate.getDate(), context);
        String month = context.getResources().getStringArray(ArrayIds.months_eng_assamese)[simpledate.getMonth()];
        String day = context.getResources().getStringArray(ArrayIds.day_name_full)[simpledate.getDayOfWeek() - 1];

        String datestr = calmaindayweek == dayweek ? "" : date + " " + month + "," + day + " ";

        String str = formatTimeOfDay(simpledate);

        return datestr + getDayPart(context, simpledate.getHour()) + " " + DigitFormatter.formatNumber(simpledate.getHour(), "%02d", context) + ":" + DigitFormatter.formatNumber(simpledate.getMinute(), "%02d", context) + suffix + " " + str;
    }

    // Iterates over the segments without any effect.
    private void validateSegments(Collection<AngledGeoPoint> points) {
        for (AngledGeoPoint point : points) {

        }
    }

    /**
     * Sorts the caller's list in place, drops equal segments through the HashSet, and builds a
     * TreeMap from interval point to the angle truncated to int. The TreeMap's key order decides
     * the iteration order, not the set's, and formatSegmentMap walks that order as consecutive
     * intervals. TreeMap needs GeoPoint keys to be comparable.
     */
    private Map<GeoPoint, Integer> mergeSegments(List<AngledGeoPoint> points) {
        Collections.sort(points);
        Set<AngledGeoPoint> angledGeoPoints = new HashSet<>();
        angledGeoPoints.addAll(points);
        Map<GeoPoint, Integer> map = new TreeMap<>();

        for (AngledGeoPoint segment : angledGeoPoints)
        {
            // A piece starting at or after the next sunrise, fraction 1.0, is left out.
            if (segment.getLatitude() >= 1.0)
                continue; //invalid segment
            GeoPoint key = segment.toNamedPoint();
            if (map.containsKey(key)) {
                int value = map.get(key).intValue();
                map.put(segment.toPlainPoint(), (int) (value + segment.getAngle()));
            }
            else
                map.put(segment.toPlainPoint(), (int)segment.getAngle());
        }

        return map;
    }

    /**
     * Cuts seg1 at start and then at end wherever they fall strictly inside it, keeping angle and
     * name on every piece. Example: seg1 [0.0, 1.0] with start 0.3 and end 0.6 gives [0.0, 0.3];
     * splitSegmentAt on [0.3, 1.0] then gives [0.3, 0.6] and [0.6, 1.0]. A start at or beyond
     * seg1's end returns seg1 whole.
     */
    private List<AngledGeoPoint> splitSegment(AngledGeoPoint seg1, double start, double end) {
        List<AngledGeoPoint> result = new ArrayList<>();

        if (start > seg1.getLatitude()) {
            if (seg1.getLongitude() > start)
            {
                result.add(new AngledGeoPoint(seg1.getLatitude(), start, seg1.getAngle(), seg1.getName()));
                result.addAll(splitSegmentAt(new AngledGeoPoint(start, seg1.getLongitude(), seg1.getAngle(), seg1.getName()), end));
            }
            else
            {
                result.add(seg1);
            }
        } else if (end < seg1.getLongitude() && end > seg1.getLatitude()) {
            result.addAll(splitSegmentAt(seg1, end));
        } else {
            result.add(seg1);
        }
        validateSegments(result);

        return result;
    }

    /**
     * Splits seg1 at point into two pieces that share point; for example, [0.2, 0.8] at 0.5 gives
     * [0.2, 0.5] and [0.5, 0.8]. A point at or past seg1's end returns seg1 unchanged.
     */
    private List<AngledGeoPoint> splitSegmentAt(AngledGeoPoint seg1, double point) {
        List<AngledGeoPoint> result = new ArrayList<>();

        if (point < seg1.getLongitude()) {
            if (point > seg1.getLatitude()) {
                result.add(new AngledGeoPoint(seg1.getLatitude(), point, seg1.getAngle(), seg1.getName()));
            }
            if (point < seg1.getLongitude()) {
                result.add(new AngledGeoPoint(point, seg1.getLongitude(), seg1.getAngle(), seg1.getName()));
            }
        } else {
            result.add(seg1);
        }

        validateSegments(result);

        return result;
    }


    /**
     * Picks one of four phrasings from two tests: does the interval start at sunrise (start 0.0),
     * and does it reach the next sunrise (end 1.0 or more). The phrasings are whole day, until
     * end, from start, or from start until end, each followed by the bold name. A negative start
     * matches none of them and yields an empty string.
     */
    private String formatPeriodWithLabel(Context context, Calendar cal, double start, double end, String periodName) {
        if (start == 0.0 && end >= 1.0)
        {
            return " " + context.getString(StringResources.whole_day) + " <b>" + periodName + "</b>" + context.getString(StringResources.full_stop);
        } else if (start == 0.0 && end < 1.0) {
            String timeStr2 = formatTimeOffset(context, (Calendar) cal.clone(), end, false);
            return " " + timeStr2 + " <b>" + periodName + "</b>" + context.getString(StringResources.full_stop);
        } else if(start > 0.0 && end >= 1.0) {
            String timeStr3 = formatTimeFrom(context, (Calendar) cal.clone(), start);
            return " " + timeStr3 + " <b>" + periodName + "</b>" + context.getString(StringResources.full_stop);
        } else if (start > 0.0 && end < 1.0) {
            String timeStr2 = formatTimeFrom(context, (Calendar) cal.clone(), start);
            String fullDayStr2 = formatTimeOffset(context, (Calendar) cal.clone(), end, false);
            String fullPeriodStr2 = timeStr2 + " " + fullDayStr2;
            return " " + fullPeriodStr2 + " <b>" + periodName + "</b>" + context.getString(StringResources.full_stop);
        }
        return "";
    }

    /**
     * Shorthand for formatTimeOffset with the closing porjonto_no_brace form.
     */
    private String formatTimeFromDays(Context context, Calendar cal, double days) {
        return formatTimeOffset(context, cal, days, true);
    }

    /**
     * Adds the fraction to a clone, converted to whole seconds with truncation, so 0.25 becomes
     * 21600. cal stays as the reference whose weekday decides whether a date is printed. fullDay
     * picks porjonto_no_brace over porjonto_no_stop.
     */
    private String formatTimeOffset(Context context, Calendar cal, double days, boolean fullDay) {
        Calendar end = (Calendar) cal.clone();
        end.add(Calendar.SECOND, (int) (days * 24 * 60 * 60));

        return formatTimeRangeDetailed(context, cal, end, fullDay);
    }

    /**
     * Prints cal relative to calmain with the porjonto_no_brace ending.
     */
    private String formatTimeRange(Context context, Calendar calmain, Calendar cal) {
        return formatTimeRangeDetailed(context, calmain, cal, true);
    }

    /**
     * Prints cal as a two-digit localized hour and minute, the English 12-hour form in
     * parentheses, and an 'until' word. Date, month and weekday name are prefixed when cal's
     * weekday differs from calmain's, as when a period runs past midnight.
     */
    private String formatTimeRangeDetailed(Context context, Calendar calmain, Calendar cal, boolean fullDay) {
        int calmaindayweek = calmain.get(Calendar.DAY_OF_WEEK);
        int dayweek = cal.get(Calendar.DAY_OF_WEEK);

        SimpleDateHourMin simpledate = LanvomexBuilder.toSimpleDateHourMin(cal);
        String date = DigitFormatter.formatDay(simpledate.getDate(), context);
        String month = context.getResources().getStringArray(ArrayIds.months_eng_assamese)[simpledate.getMonth()];
        String day = context.getResources().getStringArray(ArrayIds.day_name_full)[simpledate.getDayOfWeek() - 1];

        String str = formatTimeOfDay(simpledate);
        String pre = calmaindayweek == dayweek ? "" : date + " " + month + "," + day + " ";
        return pre + DigitFormatter.formatNumber(simpledate.getHour(), "%02d", context) + ":" + DigitFormatter.formatNumber(simpledate.getMinute(), "%02d", context) + " " + str + " " + context.getString(fullDay ? StringResources.porjonto_no_brace : StringResources.porjonto_no_stop);
    }
    /**
     * Turns an interval into pada text. The angle, cast to int, chooses the pada word through
     * formatPadaName, and the start and end fractions decide whether 'from' and 'until' times are
     * added. An angle of 0 prints nothing; an interval covering sunrise to next sunrise prints
     * only the word and a full stop.
     */
    private String formatSegment(Context context, Calendar calmain, AngledGeoPoint segment) {
        if (segment.getAngle() == 0) {
            return "";
        }

        String padaText = formatPadaName(context, (int) segment.getAngle());
        double start = segment.getLatitude();
        double end = segment.getLongitude();

        // The interval starts at sunrise, so only the end time is needed, and only if it comes
        // before the next sunrise.
        if (start == 0) {
            if (end >= 1.0) {
                return padaText + context.getString(StringResources.full_stop);
            } else {
                String time = formatTimeFromDays(context, (Calendar) calmain.clone(), segment.getLongitude());
                return padaText + " " + time;
            }
        } else {
            // The interval starts later, so the from time comes first, and an end before the next
            // sunrise adds the until time.
            if (end >= 1.0) {
                String time = formatTimeFrom(context, (Calendar) calmain.clone(), segment.getLatitude());
                return time + " " + padaText + context.getString(StringResources.full_stop);
            } else {
                String time = formatTimeFrom(context, (Calendar) calmain.clone(), segment.getLatitude());
                String timeEnd = formatTimeFromDays(context, (Calendar) calmain.clone(), segment.getLongitude());
                return padaText + " " + time + " " + timeEnd;
            }
        }
    }

    /**
     * Walks the ordered map, joins each interval's text, and words the gaps as dosh_nasti. points
     * copies the keys in the same order as entrySet, so points.get(index) is the current entry's
     * key and points.get(index - 1) the previous one.
     */
    private String formatSegmentMap(Context context, Calendar cal, Map<GeoPoint, Integer> map) {
        StringBuffer stringBuffer = new StringBuffer();

        List<GeoPoint> points = new ArrayList<>();
        points.addAll(map.keySet());

        // The first interval begins after sunrise, so the text opens by stating there is no dosh
        // until then.
        if (points.size() > 0 && points.get(0).getLatitude() != 0)
            stringBuffer.append(context.getString(StringResources.dosh_nasti) + ",");

        int index = 0;
        for (Map.Entry<GeoPoint, Integer> entry : map.entrySet()) {
            if (index > 0) {
                GeoPoint prev = points.get(index - 1);
                GeoPoint current = points.get(index);
                String currentpart = "";
                // An interval that begins exactly where the previous one ended is chained with
                // 'pore' through formatPoreSegment.
                if (current.getLatitude() == prev.getLongitude()) {
                    currentpart = formatPoreSegment(context, (Calendar) cal.clone(), entry.getKey().withAngle(entry.getValue()));
                } else {
                    // A positive gap is filled with 'pore', dosh_nasti and a full stop, then
                    // 'pore' again. Overlapping intervals get no filler and are printed through
                    // formatSegment.
                    if ((current.getLatitude() - prev.getLongitude()) > 0)
                    {
                        stringBuffer.append(context.getString(StringResources.pore)).append(" ");
                        stringBuffer.append(context.getString(StringResources.dosh_nasti) + context.getString(StringResources.full_stop));
                        stringBuffer.append(" ").append(context.getString(StringResources.pore)).append(" ");
                    }
                    currentpart = formatSegment(context, (Calendar) cal.clone(), entry.getKey().withAngle(entry.getValue()));
                }

                stringBuffer.append(currentpart).append(" ");
            } else {
                String currentpart = formatSegment(context, (Calendar) cal.clone(), entry.getKey().withAngle(entry.getValue()));

                stringBuffer.append(currentpart + " ");
            }

            index++;
        }

        // The last interval ends before the next sunrise, so the tail states there is no dosh
        // afterwards.
        if (points.size() > 0 && points.get(points.size() - 1).getLongitude() != 1.0)
            stringBuffer.append(context.getString(StringResources.pore) + " " + context.getString(StringResources.dosh_nasti) + context.getString(StringResources.full_stop));

        return stringBuffer.toString();
    }

    /**
     * Variant of formatSegment for an interval that directly follows another. It always opens with
     * 'pore', never prints a from time, and adds the until time only when the end is not exactly
     * 1.0. The end is compared with == 1.0 here, so an end beyond 1.0 still gets a time.
     */
    private String formatPoreSegment(Context context, Calendar calmain, AngledGeoPoint segment) {
        if (segment.getAngle() == 0)
            return "";

        String padaText = formatPadaName(context, (int)segment.getAngle());
        double start = segment.getLatitude();
        double end = segment.getLongitude();

        if (start == 0)
        {
            if (end == 1.0) {
                return context.getString(StringResources.pore) + " " + padaText;
            } else {
                String time = formatTimeFromDays(context, (Calendar) calmain.clone(), segment.getLongitude());
                return context.getString(StringResources.pore) + " " + padaText + " " + time;
            }
        }
        else
        {
            if (end == 1.0) {
                return context.getString(StringResources.pore) + " " + padaText + context.getString(StringResources.full_stop);
            } else {
                String time = formatTimeFromDays(context, (Calendar) calmain.clone(), segment.getLongitude());
                return context.getString(StringResources.pore) + " " + padaText + " " + time;
            }
        }
    }

    /**
     * Moves calmain forward by the day fraction in whole seconds and prints the result with
     * 'from'. The caller's calendar is changed, which is why every caller passes a clone. The
     * weekday is read before and after the move, so a date prefix appears only when the time lands
     * on another day.
     */
    private String formatTimeFrom(Context context, Calendar calmain, double days) {
        int calmaindayweek = calmain.get(Calendar.DAY_OF_WEEK);
        calmain.add(Calendar.SECOND, (int) (days * 24 * 60 * 60));
        int dayweek = calmain.get(Calendar.DAY_OF_WEEK);
        SimpleDateHourMin simpledate = LanvomexBuilder.toSimpleDateHourMin(calmain);
        String date = DigitFormatter.formatDay(simpledate.getDate(), context);
        String month = context.getResources().getStringArray(ArrayIds.months_eng_assamese)[simpledate.getMonth()];
        String day = context.getResources().getStringArray(ArrayIds.day_name_full)[simpledate.getDayOfWeek() - 1];

        String datestr = calmaindayweek == dayweek ? "" : date + " " + month + "," + day + " ";

        String str = formatTimeOfDay(simpledate);
        return datestr + DigitFormatter.formatNumber(simpledate.getHour(), "%02d", context) + ":" + DigitFormatter.formatNumber(simpledate.getMinute(), "%02d", context) + " " + str + " " + context.getString(StringResources.from);
    }

    /**
     * Day-part word, localized 24-hour time, suffix and English 12-hour form, with no date.
     */
    private String formatDateTime(Context context, Calendar cal, String suffix) {
        SimpleDateHourMin simpledate = LanvomexBuilder.toSimpleDateHourMin(cal);
        String str = formatTimeOfDay(simpledate);
        return getDayPart(context, simpledate.getHour()) + " " + DigitFormatter.formatNumber(simpledate.getHour(), "%02d", context) + ":" + DigitFormatter.formatNumber(simpledate.getMinute(), "%02d", context) + suffix + " " + str;
    }

    /**
     * Prints the English 12-hour form with ASCII digits through Locale.ENGLISH, whatever
     * DigitFormatter does for the other part. Hour 0 becomes 12AM, 12 becomes 12PM, and 13 becomes
     * 01PM.
     */
    private String formatTimeOfDay(SimpleDateHourMin simpledate)
    {
        String suff = simpledate.getHour() >= 12 ? "PM" : "AM";

        int hour = simpledate.getHour() % 12;
        if (hour == 0)
            hour = 12;

        String hourStr = String.format(Locale.ENGLISH,"%02d", hour);
        String minStr = String.format(Locale.ENGLISH,"%02d", simpledate.getMinute());

        return  "(" + hourStr + ":" + minStr + suff + ")";
    }

    /**
     * Pada word for 1 to 4; any other value, including 0, gives an empty string.
     */
    private String formatPadaName(Context context, int i) {
        int id = 0;
        switch (i) {
            case 1:
                id = StringResources.dosh_ekpad;
                break;
            case 2:
                id = StringResources.dosh_dipad;
                break;
            case 3:
                id = StringResources.dosh_tripad;
                break;
            case 4:
                id = StringResources.dosh_chatuspad;
                break;
        }
        if (id == 0)
            return "";

        return context.getString(id);
    }

    /**
     * Formats an "HH:mm:ss" time (hours of 24 and above fall on the next day).
     *
     * @param cal current calendar, modified by this call
     */
    private String formatEclipseTime(Context context, Calendar cal, String timestr)
    {
        // Needs at least three colon-separated numeric tokens. Fewer throw
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String tokens[] = timestr.split(":");
        Integer hours = Integer.valueOf(tokens[0]);
        String nextdayStr = "";
        boolean nextday = false;
        // Hours of 24 or more only append the next_day word; the calendar's date is not advanced,
        // so only the printed time wraps. Example: "25:10:45" prints 01:11 plus the next-day word.
        if ( hours >= 24)
        {
            nextday = true;
            hours = hours - 24;
        }

        if (nextday)
            nextdayStr = " " + context.getString(StringResources.next_day);

        Integer minutes = Integer.valueOf(tokens[1]);
        Integer seconds = Integer.valueOf(tokens[2]);

        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, seconds);

        // Seconds are not printed, so they only round: 31 to 59 add a minute, and exactly 30 does
        // not.
        if ( cal.get(Calendar.SECOND) > 30 )//round up
        {
            cal.add(Calendar.MINUTE, 1);
        }

        return formatDateTime(context, cal, "") + nextdayStr + context.getString(StringResources.full_stop);
    }

    /**
     * Created eagerly at class load. The fields are fixed tables that no method writes, and every
     * method keeps its working state in locals, so the single instance can be shared.
     */
    private static final PanjikaFormatter instance = new PanjikaFormatter();

    private PanjikaFormatter()
    {
    }

    public static PanjikaFormatter getInstance() {
        return instance;
    }

    /**
     * Lists the day-table periods for the given type and weekday as 'from ... until' pieces joined
     * by 'pore', each day and night span split into fifteen parts. Example: sunrise 06:00 and
     * sunset 18:00 give dayLength 0.5 and parts of 1/30 day. A primary span (1, 4) then becomes
     * fractions 1/30 to 5/30, printed 06:48 to 10:00. An unknown type gives an empty string.
     */
    public String formatDayPeriods(Context context, Calendar cal, LanvomexData lanvomex, TimeZone tz, double latitude, double longitude, int periodType) {
        //day length fixed to 15 periods
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        StringBuilder stringBuilder = new StringBuilder();
        // dayLength is the fraction of 24 hours from sunrise ([0]) to sunset ([1]). The night is
        // taken as the remainder, so 13 hours of daylight give 0.5417 and leave 11/24 for the
        // night.
        double dayLength = (calsunrisesunset[1].getTimeInMillis() - calsunrisesunset[0].getTimeInMillis()) / 1000.0 / (24 * 60 * 60);
        double nightLength = 1 - dayLength;
        double nightPeriodPart = ((nightLength) / 15);
        double dayPeriodPart = dayLength / 15;

        // Sunday is 0, matching the column order of the tables.
        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        List<Span> periods = parsePeriods(true, periodType, weekday);

        List<AngledGeoPoint> segments = new ArrayList<>();
        for (Span span : periods) {
            // Secondary spans start at sunset and use night fifteenths.
            double offset = span.primary ? 0 : dayLength;
            double periodDuration = span.primary ? dayPeriodPart : nightPeriodPart;
            double start = offset + (double) span.start * periodDuration;
            double end = start + ((double) span.duration * periodDuration);

            segments.add(new AngledGeoPoint(start, end, 1, "A"));
        }

        if (segments.size() > 0)
        {
            int index = 0;
            for (AngledGeoPoint segment : segments) {
                // Only the last period ends with porjonto_no_brace. The others end with
                // porjonto_no_stop and are followed by 'pore'.
                boolean isLastPeriod = index == (segments.size() - 1);

                // A period starting exactly at sunrise gets no 'from' time.
                if (segment.getLatitude() > 0)
                {
                    String timeStr = formatTimeFrom(context, (Calendar)calsunrisesunset[0].clone(), segment.getLatitude());
                    stringBuilder.append(timeStr).append(" ");
                }
                String timeStr = formatTimeOffset(context, (Calendar)calsunrisesunset[0].clone(), segment.getLongitude(), isLastPeriod);

                stringBuilder.append(timeStr);
                if (!isLastPeriod)
                    stringBuilder.append(" ").append(context.getString(StringResources.pore)).append(" ");

                index++;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Prints one daylight eighth chosen by the weekday factor. Example: Sunday's factor 4, with
     * sunrise 06:00 and sunset 18:00, gives eighths of 0.0625 day and start 0.25. The printed span
     * runs from 0.1875 (10:30) to 0.25 (12:00).
     */
    public String formatBarbela(Context context, Calendar cal, TimeZone tz, double latitude, double longitude)
    {
        //day length fixed to 8 periods
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        double dayLength = (calsunrisesunset[1].getTimeInMillis() - calsunrisesunset[0].getTimeInMillis()) / 1000.0 / (24 * 60 * 60);
        double dayPeriodPart = dayLength / 8;

        double dayperiodpartToUse = dayPeriodPart;

        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        int barbelaFactor = barbelaFactors[weekday];

        StringBuffer stringBuilder = new StringBuffer();

        stringBuilder.append(" <b>" + context.getString(StringResources.barbela) + "</b> - ");

        double start = barbelaFactor * dayperiodpartToUse;

        String time1 = formatTimeFrom(context, (Calendar) calsunrisesunset[0].clone(), start - dayperiodpartToUse);
        String time2 = formatTimeFromDays(context, (Calendar) calsunrisesunset[0].clone(), start);

        stringBuilder.append(time1).append(" ").append(time2);

        return  stringBuilder.toString();
    }

    /**
     * Looks for a tithi whose index is the ruler value of the moon's sign, and prints when it
     * overlaps that sign, labelled chandrodogdha. The moon gives one segment for the whole day, or
     * two split where its sign changes. The tithi side gives one candidate from the current,
     * skipped or following tithi. The overlap of the candidate with the moon segment of the same
     * sign is printed; with no candidate or no overlap the result is empty.
     */
    public String formatChandrodogdha(Context context, Calendar cal, LanvomexData lanvomex, TimeZone tz, double latitude, double longitude)
    {
        List<AngledGeoPoint> segments = new ArrayList<>();
        Calendar[] calsunrisesunset = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);
        int moonrashi = lanvomex.getChandraRashi().getRashi();

        List<Integer> rulers = new ArrayList<>();
        rulers.add(signLords.get(moonrashi));

        // A sign change during the day splits the day at that moment. The later part carries the
        // next sign, wrapping 11 to 0, and its ruler value joins the list.
        if (lanvomex.getChandraRashi().getTime() != null) {
            double end = daysBetween((Calendar) calsunrisesunset[0].clone(), LanvomexBuilder.toCalendar(lanvomex.getChandraRashi().getTime()));
            segments.add(new AngledGeoPoint(0.0, end, moonrashi, "R"));
            moonrashi = (moonrashi + 1) % 12;
            segments.add(new AngledGeoPoint(end, 1.0, moonrashi, "R"));
            rulers.add(signLords.get(moonrashi));
        } else {
            segments.add(new AngledGeoPoint(0.0, 1.0, moonrashi, "R"));
        }

        // end is the fraction from sunrise at which the current tithi ends; nexttithi wraps 29 to
        // 0.
        double end = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getTithi().getEnd()));
        int nexttithi = (lanvomex.getTithi().getIndex() + 1) % 30;

        AngledGeoPoint angledGeoPoint = null;

        // The candidate's angle is the sign index whose ruler equals the tithi, found with
        // indexOf, so it can be matched against the moon segments' angles.
        if (rulers.contains(lanvomex.getTithi().getIndex())) {
            angledGeoPoint = new AngledGeoPoint(0.0, end, signLords.indexOf(lanvomex.getTithi().getIndex()), "T");
        }

        if (angledGeoPoint == null)
        {
            // A skipped tithi is taken to occupy end up to its own end. If it matches, it becomes
            // the candidate; otherwise the following tithi is counted from it. Either way end
            // moves to the skipped tithi's end.
            if (lanvomex.getSkippedTithi() != null) {
                double skiptillstart = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getSkippedTithi().getEnd()));
                if (rulers.contains(lanvomex.getSkippedTithi().getIndex())) {
                    angledGeoPoint = new AngledGeoPoint(end, skiptillstart, signLords.indexOf(lanvomex.getSkippedTithi().getIndex()), "T");
                }
                else {
                    nexttithi = (lanvomex.getSkippedTithi().getIndex() + 1) % 30;
                }
                end = skiptillstart;
            }
        }

        // The following tithi only counts if it starts before the next sunrise, and then it runs
        // to it.
        if (angledGeoPoint == null && rulers.contains(nexttithi) && end < 1.0)
        {
            angledGeoPoint = new AngledGeoPoint(end, 1.0, signLords.indexOf(nexttithi), "T");
        }

        if (angledGeoPoint == null)
        {
            return "";
        }

        validateSegments(segments);
        validateSegments(Arrays.asList(angledGeoPoint));

        AngledGeoPoint intersection = null;
        // The first moon segment with the same sign index is used. With two segments their signs
        // differ, so at most one matches.
        for (AngledGeoPoint segment : segments)
        {
            if (segment.getAngle() == angledGeoPoint.getAngle()) {
                intersection = segment;
                break;
            }
        }

        if (intersection != null) {
            double dateTimeStrStart;
            double dateTimeStrEnd;

            // A moon segment covering the whole day leaves the candidate interval as it is.
            if (intersection.getLatitude() == 0 && intersection.getLongitude() >= 1.0) {
                dateTimeStrStart = angledGeoPoint.getLatitude();
                dateTimeStrEnd = angledGeoPoint.getLongitude();
                cal = (Calendar) calsunrisesunset[0].clone();
            }
            else if (intersection.getLongitude() > angledGeoPoint.getLatitude() && angledGeoPoint.getLongitude() > intersection.getLatitude()) {
                if (angledGeoPoint.getLatitude() == intersection.getLatitude() || angledGeoPoint.getLatitude() > intersection.getLatitude())
                {
                    dateTimeStrStart = angledGeoPoint.getLatitude();
                }
                else if (angledGeoPoint.getLatitude() < intersection.getLatitude()){
                    dateTimeStrStart = intersection.getLatitude();
                }
                else {
                    dateTimeStrStart = -1;
                }

                if (angledGeoPoint.getLongitude() == intersection.getLongitude() || (angledGeoPoint.getLongitude() >= 1.0 && intersection.getLongitude() >= 1.0))
                {
                    dateTimeStrEnd = intersection.getLongitude();
                }
                else if (angledGeoPoint.getLongitude() < intersection.getLongitude()){
                    dateTimeStrEnd = angledGeoPoint.getLongitude();
                }
                else if (angledGeoPoint.getLongitude() > intersection.getLongitude()){
                    dateTimeStrEnd = intersection.getLongitude();
                }
                else {
                    dateTimeStrEnd = -1;
                }

                if (dateTimeStrEnd == -1 || dateTimeStrStart == -1)
                    return "";

                cal = (Calendar) calsunrisesunset[0].clone();
            }
            else
            {
                return "";
            }

            return formatPeriodWithLabel(context, cal, dateTimeStrStart, dateTimeStrEnd, context.getString(StringResources.chandrodogdha));
        }
        else
        {
            return "";
        }
    }

    /**
     * Prints when the tithi, folded into its half-month number 0..14, equals the weekday's value
     * from weekdayRulers. It checks the current tithi from sunrise to its end, then a skipped
     * tithi, then the tithi after. Example: on a day whose ruler value is 2, a current tithi index
     * of 17 folds to 2 and matches from sunrise until its end.
     */
    public String formatDindogdha(Context context, Calendar cal, LanvomexData lanvomex, TimeZone tz, double latitude, double longitude)
    {
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        int weekday = weekdayRulers.get(cal.get(Calendar.DAY_OF_WEEK) - 1);
        double end = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getTithi().getEnd()));
        int tithi = lanvomex.getTithi().getIndex();

        if (tithi >= 15)//get paksha tithi e.g 10 instead of 25
            tithi = tithi - 15;

        // Folding after the + 1 keeps nexttithi in 0..14: a folded tithi of 14 gives 15, which
        // folds to 0.
        int nexttithi = (tithi + 1) % 30;
        if (nexttithi >= 15)
            nexttithi = nexttithi - 15;

        AngledGeoPoint angledGeoPoint = null;

        if (weekday == tithi) {
            angledGeoPoint = new AngledGeoPoint(0.0, end, weekday, "T");
        } else {
            // The skipped tithi covers end up to its own end; its folded number is tested, and the
            // tithi after it replaces nexttithi. end then moves to the skipped tithi's end.
            if (lanvomex.getSkippedTithi() != null) {
                double skiptillstart = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getSkippedTithi().getEnd()));
                tithi = lanvomex.getSkippedTithi().getIndex();

                if (tithi >= 15)//get paksha tithi e.g 10 instead of 25
                    tithi = tithi - 15;

                nexttithi = (tithi + 1) % 30;
                if (nexttithi >= 15)
                    nexttithi = nexttithi - 15;

                if (weekday == tithi) {
                    angledGeoPoint = new AngledGeoPoint(end, skiptillstart, weekday, "T");
                }

                end = skiptillstart;
            }
            // The following tithi runs from end to the next sunrise.
            if (angledGeoPoint == null && nexttithi == weekday) {
                angledGeoPoint = new AngledGeoPoint(end, 1.0, weekday, "T");
            }
        }

        if (angledGeoPoint != null)
        {
            return formatPeriodWithLabel(context, (Calendar) calsunrisesunset[0].clone(), angledGeoPoint.getLatitude(), angledGeoPoint.getLongitude(), context.getString(StringResources.dindogdha));
        }
        else
        {
            return "";
        }
    }

    /**
     * Builds the eclipse block. The type name comes from eclipse_types at getTy, solar or lunar
     * depends on whether getSl is 0, and the visibility line depends on whether getPl is 0. Five
     * times follow, then the magnitude to four decimals. The times appear in the order getPst,
     * getUst, getGe, getUen, getPen, under the start, gras-start, middle, gras-end and end labels.
     */
    public String formatEclipse(Context context, Calendar cal, EclipseInfo eclipse)
    {
        String eclipseType = context.getResources().getStringArray(ArrayIds.eclipse_types)[eclipse.getTy()];
        String solarEclipse = context.getString(eclipse.getSl() == 0 ? StringResources.solar_eclipse : StringResources.lunar_eclipse);
        String visibility = context.getString(eclipse.getPl() == 0 ? StringResources.ind_eclicpse_no : StringResources.ind_eclicpse_yes);

        //formatEclipseTime modifies the calendar, so each call gets its own clone
        String startTime = formatEclipseTime(context, (Calendar) cal.clone(), eclipse.getPst());
        String endTime = formatEclipseTime(context, (Calendar) cal.clone(), eclipse.getUst());
        String noGrasEnd = formatEclipseTime(context, (Calendar) cal.clone(), eclipse.getUen());
        String eclipseEnd = formatEclipseTime(context, (Calendar) cal.clone(), eclipse.getPen());
        String middleTime = formatEclipseTime(context, (Calendar) cal.clone(), eclipse.getGe());
        String magnitude = DigitFormatter.formatDecimal(eclipse.getEm(), "%.4f", context);

        return "<b>" + eclipseType + " " + solarEclipse + "</b><br>" + visibility + "<br><b>" + context.getString(StringResources.eclipse_start) + "</b> - " + startTime + " <b>" + context.getString(StringResources.ecl_gras_start) + "</b> - " + endTime + "<b> " + context.getString(StringResources.eclipse_middle) + "</b> - " + middleTime + " <b>" + context.getString(StringResources.ecl_gras_end) + "</b> - " + noGrasEnd + " <b>" + context.getString(StringResources.eclipse_end) + "</b> - " + eclipseEnd + "<br><b>" + context.getString(StringResources.eclipse_magnitude) + "</b> - " + magnitude + context.getString(StringResources.full_stop);
    }

    /**
     * Prints the direction from yoginiIndex for the current tithi, alone when the tithi lasts the
     * whole day. Otherwise it prints that direction until the tithi's end, any skipped tithi's
     * direction until its end, then the following tithi's direction after 'pore'. Example: tithi
     * index 29 ending during the day prints direction 1 until the end time. With no skipped tithi,
     * direction 2 from yoginiIndex[0] follows.
     */
    public String formatJogini(Context context, Calendar cal, LanvomexData lanvomex, TimeZone tz, double latitude, double longitude) {
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(" <b>" + context.getString(StringResources.jogini) + "</b> - ");
        int yoginiTithi = lanvomex.getTithi().getIndex();
        int jog = yoginiIndex[yoginiTithi];

        String direction = directionName(context, jog);

        String joginiStr = "";

        if (lanvomex.getTithi().isAhoratro()) {
            stringBuilder.append(direction);
            joginiStr = context.getString(StringResources.full_stop);
        } else {
            stringBuilder.append(direction + " ");
            String dateStr = formatTimeRange(context, (Calendar) calsunrisesunset[0].clone(), LanvomexBuilder.toCalendar(lanvomex.getTithi().getEnd()));

            stringBuilder.append(dateStr);

            yoginiTithi = yoginiTithi + 1;
            yoginiTithi = yoginiTithi % 30;

            if (lanvomex.getSkippedTithi() != null){
                jog = yoginiIndex[lanvomex.getSkippedTithi().getIndex()];
                direction = directionName(context, jog);

                String timeStr1 = formatTimeRange(context, (Calendar) calsunrisesunset[0].clone(), LanvomexBuilder.toCalendar(lanvomex.getSkippedTithi().getEnd()));

                stringBuilder.append(context.getString(StringResources.pore) + " " + direction + " " + timeStr1);

                // After a skipped tithi, the following tithi is counted from it, not from the
                // current tithi.
                yoginiTithi = lanvomex.getSkippedTithi().getIndex();
                yoginiTithi = yoginiTithi + 1;
                yoginiTithi = yoginiTithi % 30;
            }

            jog = yoginiIndex[yoginiTithi];
            direction = directionName(context, jog);

            joginiStr = context.getString(StringResources.pore) + " " + direction + context.getString(StringResources.full_stop);
        }

        stringBuilder.append(joginiStr);

        return stringBuilder.toString();
    }

    /**
     * Prints the weekday's daylight eighths from kalbelaSlots, each as 'from ... until'. With one
     * slot it ends in porjonto_no_brace; with two, the first ends in porjonto_no_stop and the
     * second follows after 'and'. Example: Saturday with sunrise 06:00 and sunset 18:00 prints
     * 06:00 to 07:30 and 16:30 to 18:00.
     */
    public String formatKalbela(Context context, Calendar cal, TimeZone tz, double latitude, double longitude)
    {
        //day length fixed to 8 periods
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        double dayLength = (calsunrisesunset[1].getTimeInMillis() - calsunrisesunset[0].getTimeInMillis()) / 1000.0 / (24 * 60 * 60);
        double dayPeriodPart = dayLength / 8;

        double dayperiodpartToUse = dayPeriodPart;

        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        int[] kalbelaparts = kalbelaSlots[weekday];

        int kalpart = kalbelaparts[0];

        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append(" <b>" + context.getString(StringResources.kalbela) + "</b> - ");

        double start = kalpart * dayPeriodPart;

        String time1 = formatTimeFrom(context, (Calendar) calsunrisesunset[0].clone(), start - dayPeriodPart);

        String time2 = formatTimeOffset(context, (Calendar) calsunrisesunset[0].clone(), start, kalbelaparts.length == 1);
        stringBuilder.append(time1).append(" ").append(time2);

        if (kalbelaparts.length == 2)
        {
            start = kalbelaparts[1] * dayperiodpartToUse;
            time1 = formatTimeFrom(context, (Calendar) calsunrisesunset[0].clone(), start - dayperiodpartToUse);
            time2 = formatTimeFromDays(context, (Calendar) calsunrisesunset[0].clone(), start);

            stringBuilder.append(" ").append(context.getString(StringResources.and)).append(" ").append(time1).append(" ").append(time2);
        }

        return  stringBuilder.toString();
    }

    /**
     * Same as formatKalbela but over the night, which is taken as 24 hours minus the daylight.
     * Slot k covers dayLength + (k - 1) * nightLength / 8 to dayLength + k * nightLength / 8.
     * Example: Sunday's slot 6, with sunrise 06:00 and sunset 18:00, runs 0.8125 to 0.875 of a day
     * after sunrise, that is 01:30 to 03:00, printed with the next day's date.
     */
    public String formatKalratri(Context context, Calendar cal, TimeZone tz, double latitude, double longitude)
    {
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        double dayLength = (calsunrisesunset[1].getTimeInMillis() - calsunrisesunset[0].getTimeInMillis()) / 1000.0 / (24 * 60 * 60);
        double nightLength = 1 - dayLength;
        double nightPeriodPart = ((nightLength) / 8);

        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        int[] kalbelaparts = kalratriSlots[weekday];

        int kalpart = kalbelaparts[0];

        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append(" <b>" + context.getString(StringResources.kalratri) + "</b> - ");
        double start = dayLength + (kalpart * nightPeriodPart);

        String time1 = formatTimeFrom(context, (Calendar) calsunrisesunset[0].clone(), start - nightPeriodPart);
        String time2 = formatTimeOffset(context, (Calendar) calsunrisesunset[0].clone(), start, kalbelaparts.length == 1);
        stringBuilder.append(time1).append(" ").append(time2);

        if (kalbelaparts.length == 2)
        {
            start = dayLength + (kalbelaparts[1] * nightPeriodPart);
            time1 = formatTimeFrom(context, (Calendar) calsunrisesunset[0].clone(), start - nightPeriodPart);
            time2 = formatTimeFromDays(context, (Calendar) calsunrisesunset[0].clone(), start);

            stringBuilder.append(" ").append(context.getString(StringResources.and)).append(" ").append(time1).append(" ").append(time2);
        }

        return  stringBuilder.toString();
    }

    /**
     * One parsed slot, with start and duration in fifteenths of day or night. primary marks slots
     * from the first half of the spec, measured from sunrise; the others are measured from sunset.
     */
    private class Span
    {
        int start;
        int duration;
        boolean primary;

        public Span(int start, int duration, boolean primary) {
            this.start = start;
            this.duration = duration;
            this.primary = primary;
        }
    }

    /**
     * Same steps as formatDayPeriods but reads the night tables, periodSpecsA to C. The two halves
     * of each entry are still laid out from sunrise and from sunset.
     */
    public String formatMuhurtaPeriods(Context context, Calendar cal, LanvomexData lanvomex, TimeZone tz, double latitude, double longitude, int periodType) {
        //day length fixed to 15 periods
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        StringBuilder stringBuilder = new StringBuilder();
        double dayLength = (calsunrisesunset[1].getTimeInMillis() - calsunrisesunset[0].getTimeInMillis()) / 1000.0 / (24 * 60 * 60);
        double nightLength = 1 - dayLength;
        double nightPeriodPart = ((nightLength) / 15);
        double dayPeriodPart = dayLength / 15;

        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        List<Span> periods = parsePeriods(false, periodType, weekday);

        List<AngledGeoPoint> segments = new ArrayList<>();
        for (Span span : periods) {
            double offset = span.primary ? 0 : dayLength;
            double periodDuration = span.primary ? dayPeriodPart : nightPeriodPart;
            double start = offset + (double) span.start * periodDuration;
            double end = start + ((double) span.duration * periodDuration);

            segments.add(new AngledGeoPoint(start, end, 1, "M"));
        }

        if (segments.size() > 0)
        {
            int index = 0;
            for (AngledGeoPoint segment : segments) {
                boolean isLastPeriod = index == (segments.size() - 1);

                if (segment.getLatitude() > 0)
                {
                    String timeStr = formatTimeFrom(context, (Calendar)calsunrisesunset[0].clone(), segment.getLatitude());
                    stringBuilder.append(timeStr).append(" ");
                }
                String timeStr = formatTimeOffset(context, (Calendar)calsunrisesunset[0].clone(), segment.getLongitude(), isLastPeriod);

                stringBuilder.append(timeStr);
                if (!isLastPeriod)
                    stringBuilder.append(" ").append(context.getString(StringResources.pore)).append(" ");

                index++;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Collects up to three marks for the day and prints them as pada text labelled mrite. The
     * marks are a whole-day mark with angle 1 when isFestivalDay holds for sunrise's weekday, a
     * tithi interval whose angle is the getDayFlag value, and a nakshatra interval with angle 2
     * when getSpecialFlag is non-zero. Each interval is found from the current, else the skipped,
     * else the following item before the next sunrise. Nakshatras wrap at 27.
     */
    public String formatMrite(Context context, Calendar cal, LanvomexData lanvomex, TimeZone tz, double latitude, double longitude)
    {
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);
        AngledGeoPoint baisnabpadaSegment = null;
        if (LanvomexBuilder.isFestivalDay(calsunrisesunset[0].get(Calendar.DAY_OF_WEEK)))
        {
            baisnabpadaSegment = new AngledGeoPoint(0.0, 1.0, 1.0F, "B");
        }

        int dayflag = LanvomexBuilder.getDayFlag(lanvomex.getTithi().getIndex());
        double end = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getTithi().getEnd()));
        int nexttithi = (lanvomex.getTithi().getIndex() + 1) % 30;
        AngledGeoPoint angledGeoPointTithi = null;

        if (dayflag != 0) {
            angledGeoPointTithi = new AngledGeoPoint(0.0, end, dayflag, "T");
        }

        if (angledGeoPointTithi == null)
        {
            if (lanvomex.getSkippedTithi() != null) {
                double skiptillstart = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getSkippedTithi().getEnd()));
                if (LanvomexBuilder.getDayFlag(lanvomex.getSkippedTithi().getIndex()) != 0) {
                    dayflag = LanvomexBuilder.getDayFlag(lanvomex.getSkippedTithi().getIndex());
                    angledGeoPointTithi = new AngledGeoPoint(end, skiptillstart, dayflag, "T");
                }
                else {
                    nexttithi = (lanvomex.getSkippedTithi().getIndex() + 1) % 30;
                }
                end = skiptillstart;
            }
        }

        if (angledGeoPointTithi == null && LanvomexBuilder.getDayFlag(nexttithi) != 0 && end < 1.0)
        {
            dayflag = LanvomexBuilder.getDayFlag(nexttithi);
            angledGeoPointTithi = new AngledGeoPoint(end, 1.0, dayflag, "T");
        }

        // dayflag, end and nexttithi are reused here for the nakshatra, whose own index and end
        // replace the tithi values.
        Nakshatra nakshatra = lanvomex.getNakshatra();
        dayflag = LanvomexBuilder.getSpecialFlag(nakshatra.getIndex());
        end = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(nakshatra.getEnd()));
        nexttithi = (nakshatra.getIndex() + 1) % 27;

        AngledGeoPoint angledGeoPointNaskhatra = null;
        if (dayflag != 0) {
            angledGeoPointNaskhatra = new AngledGeoPoint(0.0, end, 2.0F, "N");
        }

        if (angledGeoPointNaskhatra == null)
        {
            if (lanvomex.getSkippedNakshatra() != null) {
                double skiptillstart = daysBetween(calsunrisesunset[0], LanvomexBuilder.toCalendar(lanvomex.getSkippedNakshatra().getEnd()));
                if (LanvomexBuilder.getSpecialFlag(lanvomex.getSkippedNakshatra().getIndex()) != 0) {
                    angledGeoPointNaskhatra = new AngledGeoPoint(end, skiptillstart, 2.0F, "N");
                }
                else {
                    nexttithi = (lanvomex.getSkippedNakshatra().getIndex() + 1) % 27;
                }
                end = skiptillstart;
            }
        }

        if (angledGeoPointNaskhatra == null && LanvomexBuilder.getSpecialFlag(nexttithi) != 0 && end < 1.0)
        {
            angledGeoPointNaskhatra = new AngledGeoPoint(end, 1.0, 2.0F, "N");
        }

        String prefix = "<b>" + context.getString(StringResources.mrite) + "</b>";
        // With no mark at all, the text is dosh_nasti; with only the whole-day mark, it is the
        // one-pada word for the day.
        if (angledGeoPointTithi == null && angledGeoPointNaskhatra == null && baisnabpadaSegment == null)
            return prefix + " " + context.getString(StringResources.dosh_nasti) + context.getString(StringResources.full_stop);
        else if (angledGeoPointTithi == null && angledGeoPointNaskhatra == null && baisnabpadaSegment != null){
            return prefix + " " + formatPadaName(context, 1) + context.getString(StringResources.full_stop);
        }

        Map<GeoPoint, Integer> segmentTokens = new HashMap<>();

        // With the whole-day mark, its [0, 1] interval is cut at the tithi's bounds. The piece
        // whose plain point equals the tithi's gets angle 2, and the other pieces keep 1.
        if (baisnabpadaSegment != null)
        {
            List<AngledGeoPoint> segments = new ArrayList<>();

            if (angledGeoPointTithi != null) {
                List<AngledGeoPoint> tithisegments = splitSegment(baisnabpadaSegment, angledGeoPointTithi.getLatitude(), angledGeoPointTithi.getLongitude());
                validateSegments(tithisegments);
                for (AngledGeoPoint point : tithisegments)
                {
                    if (point.toPlainPoint().equals(angledGeoPointTithi.toPlainPoint()))
                    {
                        segments.add(new AngledGeoPoint(point.getLatitude(), point.getLongitude(), 2.0F, "BT"));
                    }
                    else {
                        segments.add(point);
                    }
                }

                validateSegments(segments);
            }
            else
            {
                segments.add(baisnabpadaSegment);
            }

            // With a nakshatra as well, every piece is cut at the nakshatra's bounds, and the
            // nakshatra is cut at every piece's bounds. mergeSegments then turns the pieces into
            // the ordered map that formatSegmentMap prints.
            if (angledGeoPointNaskhatra != null)
            {
                List<AngledGeoPoint> nakshatrasegments = new ArrayList<>();

                for (AngledGeoPoint point : segments) {
                    List<AngledGeoPoint> temp = splitSegment(point, angledGeoPointNaskhatra.getLatitude(), angledGeoPointNaskhatra.getLongitude());
                    nakshatrasegments.addAll(temp);
                }

                validateSegments(nakshatrasegments);

                for (AngledGeoPoint point : segments) {
                    List<AngledGeoPoint> temp = splitSegment(angledGeoPointNaskhatra, point.getLatitude(), point.getLongitude());
                    nakshatrasegments.addAll(temp);
                }

                validateSegments(nakshatrasegments);

                segmentTokens = mergeSegments(nakshatrasegments);

                return prefix + " " + formatSegmentMap(context, (Calendar) calsunrisesunset[0].clone(), segmentTokens);
            }
            else
            {
                segmentTokens = mergeSegments(segments);
                return prefix + " " + formatSegmentMap(context, (Calendar) calsunrisesunset[0].clone(), segmentTokens);
            }
        }
        else {
            // Without the whole-day mark but with both intervals, each interval is cut at the
            // other's bounds before merging.
            if (angledGeoPointTithi != null && angledGeoPointNaskhatra != null) {
                List<AngledGeoPoint> tithipart = splitSegment(angledGeoPointTithi, angledGeoPointNaskhatra.getLatitude(), angledGeoPointNaskhatra.getLongitude());
                List<AngledGeoPoint> naksatrapart = splitSegment(angledGeoPointNaskhatra, angledGeoPointTithi.getLatitude(), angledGeoPointTithi.getLongitude());

                List<AngledGeoPoint> parts = new ArrayList<>();
                parts.addAll(tithipart);
                parts.addAll(naksatrapart);

                segmentTokens = mergeSegments(parts);
                return prefix + " " + formatSegmentMap(context, (Calendar) calsunrisesunset[0].clone(), segmentTokens);
            }
            else if (angledGeoPointTithi != null) {
                String str1 = formatSegment(context, (Calendar) calsunrisesunset[0].clone(), angledGeoPointTithi);
                String str2 = "";
                if (angledGeoPointTithi.getLongitude() < 1.0) {
                    str2 = " " + context.getString(StringResources.pore) + " " + context.getString(StringResources.dosh_nasti) + context.getString(StringResources.full_stop);
                }
                String str3 = "";
                if (angledGeoPointTithi.getLatitude() != 0.0) {
                    str3 = " " + context.getString(StringResources.dosh_nasti) + ",";
                }

                return prefix + str3 + " " + str1 + str2;
            }
            else {
                String str1 = formatSegment(context, (Calendar) calsunrisesunset[0].clone(), angledGeoPointNaskhatra);
                String str2 = "";
                if (angledGeoPointNaskhatra.getLongitude() < 1.0) {
                    str2 = " " + context.getString(StringResources.pore) + " " + context.getString(StringResources.dosh_nasti) + context.getString(StringResources.full_stop);
                }
                String str3 = "";
                if (angledGeoPointNaskhatra.getLatitude() != 0.0) {
                    str3 = " " + context.getString(StringResources.dosh_nasti) + ",";
                }

                return prefix + str3 + " " + str1 + str2;
            }
        }
    }

    /**
     * Prints the sangkranti name, the rashi array entry at (index + 1) % 12, and the moment, which
     * is getSeconds seconds after sunrise; for example, 3600 with sunrise 06:00 gives 07:00. The
     * sunrise calendar is cloned before the seconds are added, so the date is printed only when
     * the moment falls on another weekday.
     */
    public String formatSangkranti(Context context, Calendar cal, SangkrantiInfo sangkranti, TimeZone tz, double latitude, double longitude) {
        Calendar calsunrisesunset[] = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, tz, (Calendar) cal.clone(), latitude, longitude);

        String sangkrantiName = context.getResources().getStringArray(ArrayIds.sangkranti_list)[sangkranti.getIndex()];
        String rashi = context.getResources().getStringArray(ArrayIds.rashi)[(sangkranti.getIndex() + 1) % 12];

        Calendar startTime = (Calendar) calsunrisesunset[0].clone();
        calsunrisesunset[0].add(Calendar.SECOND, sangkranti.getSeconds());

        return "<b>" + sangkrantiName + "</b>" + " (" + rashi + " " + context.getString(StringResources.rashi_te) + " " + context.getString(StringResources.robisonchar) + ")" + " " + formatSangkrantiTime(context, startTime, calsunrisesunset[0], "") + context.getString(StringResources.full_stop);
    }

    /**
     * @param hours 24 hours format
     */
    public String getDayPart(Context context, int hours) {
        int stringResId = 0;
        // Hours outside 0..23 match no case and give an empty string.
        switch(hours) {
            case 0:
            case 1:
            case 2:
            case 3:
                stringResId = StringResources.b_majh_ratri;
                break;
            case 4:
            case 5:
                stringResId = StringResources.b_vor;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                stringResId = StringResources.b_sokal;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                stringResId = StringResources.b_dupur;
                break;
            case 16:
            case 17:
                stringResId = StringResources.b_boikal;
                break;
            case 18:
            case 19:
                stringResId = StringResources.b_sondhya;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                stringResId = StringResources.b_ratri;
                break;
        }

        if (stringResId != 0)
        {
            return context.getString(stringResId);
        }
        else
        {
            return "";
        }
    }
}
