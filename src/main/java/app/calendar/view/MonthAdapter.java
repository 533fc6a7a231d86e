/*
 * Builds and shows the day cells of one month in a RecyclerView and narrows them by a chosen day
 * filter. The constructor calls buildDays, which turns WidgetSettings into a ProcessedListModel
 * holding the full list of dates and a filtered copy. The adapter always binds and counts from the
 * filtered list. setData brings in per-day CellData and ShuvokormoList sets, then reruns
 * rebuildHolidayMarks over the full list. onWidgetLoaded rebuilds the filtered list,
 * onEventsUpdated supplies the Hijri day numbers, and each change calls notifyDataSetChanged so
 * bound cells redraw with the shared marker, filter and Hijri values.
 */
package app.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.AttrIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.widget.CalendarConfig;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v3.basecal.widgets.CalendarDayCellView;
import com.talmelio.v3.basecal.widgets.DayFilter;
import com.talmelio.v3.basecal.widgets.ProcessedListItem;
import com.talmelio.v3.basecal.widgets.ProcessedListModel;
import com.talmelio.v3.basecal.widgets.ShuvokormoList;

import app.bitmap.HijriCalendar;
import app.calendar2.WidgetCallback;
import app.model2.WidgetSettings;
import app.lanvomex.model.LanvomexSlots;
import app.services.AppServices;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.DayViewHolder> implements
        WidgetCallback {
    /**
     * Holds both the full date list (getDates) and the shown subset (getFilterDates); it is
     * replaced only by buildDays.
     */
    private ProcessedListModel items;
    private CalendarConfig cellStyle;
    private Context context;
    /**
     * 0-based index of the selected day; -1 matches no x in buildDays, so no item starts selected.
     */
    private int selectedDay = -1;
    /**
     * Keyed by 0-based day index (day - 1), as rebuildHolidayMarks and the SPECIALS filter read
     * it; null until setData.
     */
    private SparseArray<List<CellData>> dayCells;
    private long holiMarker = 0;
    private DayFilter filter = DayFilter.ALL;
    /**
     * Starts empty, so every day-set filter matches nothing and no type codes are added until
     * setData supplies real sets.
     */
    private ShuvokormoList holidays = new ShuvokormoList();
    private final View.OnClickListener clickListener;
    private WidgetSettings monthInfo;
    /** Hijri day of each day of the month (index day - 1), or null when none is shown. */
    private int[] hijriDays;
    public static final List<String> MONTH_ABBREVS = Arrays.asList(
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    );



    /**
     * Keeps the click listener for every cell and builds all day items from info straight away, so
     * getItemCount is valid as soon as the adapter exists.
     */
    public MonthAdapter(Context context, WidgetSettings info,
                        String monthColor, boolean isNativeCal,
                        View.OnClickListener clickListener) {
        this.monthInfo = info;
        this.context = context;

        AppPreferences.getInstance().getIntWithDefault(context, context.getString(StringResources.pref_cellheight_v2), -1);
        TypedArray ta = context.obtainStyledAttributes(new int[]{AttrIds.selectableItemBackground});
        ta.getResourceId(0, 0);
        ta.recycle();
        context.getResources().getStringArray(ArrayIds.day_name_full);
        this.clickListener = clickListener;
        context.getResources().getStringArray(ArrayIds.special_event_type);
        this.cellStyle = new CalendarConfig.Builder()
                .build();
        buildDays(info);
    }

    /**
     * Returns getYear() minus 593, plus one from colorIndex 9 on, or from 8 when nextMonth is
     * true; e.g. year 2000 with colorIndex 8 gives 1408 for the next month and 1407 otherwise.
     */
    private int yearOffsetLarge(boolean nextMonth) {
        int year = monthInfo.getYear() - 593;
        if ((monthInfo.getColorIndex() >= 8 && nextMonth) || monthInfo.getColorIndex() >= 9) {
            year += 1;
        }

        return year;
    }

    /**
     * Same pattern with 79 and thresholds 4 and 3; e.g. year 2000 with colorIndex 3 gives 1922 for
     * the next month and 1921 otherwise.
     */
    private int yearOffsetSmall(boolean nextMonth) {
        int year = monthInfo.getYear() - 79;
        if ((monthInfo.getColorIndex() >= 3 && nextMonth) || monthInfo.getColorIndex() >= 4) {
            year += 1;
        }

        return year;
    }

    /**
     * Walks the full date list in order, so item index i is day i + 1 and reads dayCells at i;
     * days with no cells keep whatever specials they already had.
     */
    private void rebuildHolidayMarks() {
        int index = 0, day;
        List<Integer> dayCellTypes;
        for (ProcessedListItem dayItem : items.getDates()) {
            day = index + 1;

            if(dayCells != null && dayCells.get(index) != null)  {
                dayItem.setSpecials(dayCells.get(index));
            }

            // A fresh list per day, filled in a fixed order, so a day found in several sets gets
            // every matching code, e.g. a day in both getBbh and getSadh gets BIBAHO then SADH.
            dayCellTypes = new ArrayList<>();


            if (holidays.getBbh().contains(day)) {
                dayCellTypes.add(DayFilter.BIBAHO.getCode());
            }
            if (holidays.getBbhEx().contains(day)) {
                dayCellTypes.add(DayFilter.EXTRABIBAHO.getCode());
            }
            if (holidays.getAnno().contains(day)) {
                dayCellTypes.add(DayFilter.ANNO.getCode());
            }

            if (holidays.getSadh().contains(day)) {
                dayCellTypes.add(DayFilter.SADH.getCode());
            }
            if (holidays.getGrho().contains(day)) {
                dayCellTypes.add(DayFilter.GRIHOPROB.getCode());
            }
            if (holidays.getGatro().contains(day)) {
                dayCellTypes.add(DayFilter.GATROHORID.getCode());
            }
            if (holidays.getDiksh().contains(day)) {
                dayCellTypes.add(DayFilter.DIKSHA.getCode());
            }
            if (holidays.getSgrho().contains(day)) {
                dayCellTypes.add(DayFilter.GRIHOAROMVO.getCode());
            }
            if (holidays.getVum().contains(day)) {
                dayCellTypes.add(DayFilter.VUMI.getCode());
            }


            dayItem.setShuvoList(dayCellTypes);

            index += 1;
        }
    }

    @Override
    public void onBindViewHolder(final DayViewHolder viewHolder, int position) {
        // Position indexes the filtered list, not the full one, matching getItemCount.
        final ProcessedListItem dayItem = items.getFilterDates().get(position);
        bindItem(viewHolder, dayItem);
    }

    private void bindItem(DayViewHolder vh, final ProcessedListItem currentItem) {
        vh.cellView.setDataItem(currentItem);
        vh.cellView.setHoliMarker(holiMarker);
        vh.cellView.setActiveFilter(filter);
        // Looks up hijriDays at day - 1 only when the array is long enough; a shorter or absent
        // array, or a value of 0 or below, leaves the Hijri text empty.
        int hijriDay = hijriDays != null && currentItem.getDay() <= hijriDays.length
                ? hijriDays[currentItem.getDay() - 1] : 0;
        // Zero-pads to two places and adds a trailing space, e.g. 5 becomes "05 ".
        vh.cellView.setHijriText(hijriDay > 0
                ? DigitFormatter.formatWithPattern(hijriDay, "%02d", context) + " " : "");
        vh.cellView.setClickable(true);
        vh.cellView.setOnClickListener(null);
        vh.cellView.setOnClickListener(clickListener);
    }

    /**
     * Builds one item per day, getMonth() items in all. dayNumber past getWeekStart() wraps into the
     * following month and takes the second month name and the next-month years. Example: start day
     * 20, flags 0, last day 30 gives cell 11 the day 1.
     */
    private void buildDays(WidgetSettings monthWidgetInfo) {
        // A local list that shadows the field; the field is swapped in only at the end, after
        // every item is built.
        List<ProcessedListItem> items = new ArrayList<>();
        boolean published, jayantiRaya;
        int currentIndex, dayNumber, year, gregorianYear, weekday;
        String banglaDate, englishDate, themeDate;

        int firstDayOffset = monthInfo.getFlags();
        for (int x = 0; x < monthWidgetInfo.getMonth(); x++) {
            // Day number = getTheme() + x + getFlags(), cast to byte, so the sum must stay below
            // 128 to keep its sign.
            dayNumber = (byte) (monthInfo.getTheme() + x + firstDayOffset);
            // Offset index passed to HijriCalendar.toCalendar for the Saturday checks below.
            currentIndex = monthInfo.getFlags() + x;
            // Plain weekday: 0 for the first column, counting from getFlags(); e.g. flags 3 and x
            // 5 give 1.
            weekday = (firstDayOffset + x) % 7;
            context.getResources().getStringArray(ArrayIds.month_subtitle)[monthInfo.getColorIndex()].split("-");
            // Days past getWeekStart() roll over to 1 and use the second event name and the
            // next-month years; e.g. theme 20, flags 0, week start 30: x = 10 gives 30, which
            // stays, while x = 11 gives 31, which becomes 1.
            if (dayNumber > monthInfo.getWeekStart()) {
                dayNumber = (byte) (dayNumber - monthInfo.getWeekStart());
                year = yearOffsetSmall(true);
                gregorianYear = yearOffsetLarge(true);

                MONTH_ABBREVS.indexOf(monthInfo.getEvents()[1]);
                banglaDate = String.format(Locale.ENGLISH, "%02d", dayNumber) + " " + monthInfo.getEvents()[1];
                themeDate = monthInfo.getEvents()[1] + " " + dayNumber;
                englishDate = context.getString(StringResources.shakabda) + " " + DigitFormatter.toLocalDigits(year, context) +
                        "" + "," + context.getString(StringResources.san) + " " +
                        DigitFormatter.toLocalDigits(gregorianYear, context) + " " + context.getString(StringResources.saal);

            } else {
                year = yearOffsetSmall(false);
                gregorianYear = yearOffsetLarge(false);

                MONTH_ABBREVS.indexOf(monthInfo.getEvents()[0]);
                themeDate = monthInfo.getEvents()[0] + " " + dayNumber;
                banglaDate = String.format(Locale.ENGLISH, "%02d", dayNumber) + " " + monthInfo.getEvents()[0];
                englishDate = context.getString(StringResources.shakabda) + " " + DigitFormatter.toLocalDigits(year, context) +
                        "" + "," + context.getString(StringResources.san) + " " +
                        DigitFormatter.toLocalDigits(gregorianYear, context) + " " + context.getString(StringResources.saal);

            }

            // Moves every weekday back by two, adding 7 when the offset would go negative; e.g.
            // flags 1 and x 0 give (1 - 2 + 7) % 7 = 6.
            if (cellStyle.isWeekShifted()) {
                weekday = (firstDayOffset - 2) >= 0 ? (firstDayOffset - 2 + x) % 7 :
                        ((firstDayOffset - 2 + 7) + x) % 7;
            }

            published = false;
            jayantiRaya = false;

            // Only column 6 is checked, and only when both Saturday marks and secondary display
            // are on; otherwise both flags stay false.
            if (weekday == 6 && cellStyle.isShowSaturdayMarks()) {
                if (cellStyle.isShowSecondary()) {
                    Calendar hijri = HijriCalendar.getInstance().toCalendar(
                            monthInfo, currentIndex);
                    // published is true when the converted date is a Saturday in week 2 of its
                    // month; jayantiRaya is the same test for week 4.
                    published = (hijri.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY &&
                            hijri.get(Calendar.WEEK_OF_MONTH) == 2);
                    jayantiRaya = (hijri.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY &&
                            hijri.get(Calendar.WEEK_OF_MONTH) == 4);
                }
            }
            // The shown label is x + 1 in local digits, and getDay() is x + 1, so days number 1 to
            // getMonth() whatever the wrapped dayNumber is.
            ProcessedListItem item = new ProcessedListItem(DigitFormatter.toLocalDigits((x + 1),context),
                    (weekday), banglaDate, x == selectedDay,
                    x + 1, themeDate, englishDate,
                    null, null, published, jayantiRaya);

            items.add(item);
        }
        // The filtered list starts as a full copy, so before any filter is applied every day is
        // shown.
        List<ProcessedListItem> filteredItems = new ArrayList<>(items);

        ProcessedListModel monthData = new ProcessedListModel(items, filteredItems);
        this.items = monthData;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Text-size index 0 enlarges cells to 1.17, index 2 shrinks them to 0.85, and any other
        // value keeps 1.0.
        int textSizeType = AppPreferences.getInstance().getTextSizeIndex(context);
        float multiplier;
        if (textSizeType == 0) {
            multiplier = 1.17F;
        } else if (textSizeType == 2) {
            multiplier = 0.85F;
        } else {
            multiplier = 1.0f;
        }

        CalendarDayCellView cellView = new CalendarDayCellView(parent.getContext(), multiplier);
        cellView.setDefaultFontColor(AppPreferences.getInstance().isBlueText(context));
        cellView.setOnClickListener(clickListener);
        cellView.setClickable(true);
        return new DayViewHolder(cellView);
    }

    @Override
    public int getItemCount() {
        return items.getFilterDates().size();
    }

    /**
     * Must run before the SPECIALS filter is used. The holiday marks are rebuilt over the full
     * list before notifying, so bound cells read the new marks and marker.
     */
    public void setData(SparseArray<List<CellData>> cells,
                               ShuvokormoList holidays,
                               long marker) {
        this.dayCells = cells;
        this.holidays = holidays;
        this.holiMarker = marker;
        rebuildHolidayMarks();
        notifyDataSetChanged();
    }

    /**
     * The Hijri days of the month (CALBD), shown beside each day's weekday; null shows none.
     */
    public void onEventsUpdated(LanvomexSlots lanvomex) {
        // Takes the values as given; bindItem bounds-checks each lookup, so an array shorter than
        // the month simply leaves the later days blank.
        this.hijriDays = lanvomex != null ? lanvomex.getValues() : null;
        notifyDataSetChanged();
    }

    /**
     * Takes a 1-based day; it must lie between 1 and the number of dates, because index day - 1 is
     * read straight from the full list.
     */
    public void selectDay(int day) {
        this.selectedDay = day - 1;
        items.getDates().get(this.selectedDay).setToday(true);
    }

    /**
     * The filter is stored even if nothing matches. SPECIALS reads dayCells, so setData must
     * have supplied it first.
     */
    @Override
    public void onWidgetLoaded(DayFilter filter) {
        this.filter = filter;

        // Each case below scans the full list, so the result never depends on the previous filter.
        List<ProcessedListItem> filtered = new ArrayList<>();

        switch (filter) {
            case ALL:
                filtered.addAll(items.getDates());
                break;

            case SPECIALS:
                for (ProcessedListItem item : items.getDates()) {
                    if (dayCells.get(item.getDay() - 1) != null) {
                        filtered.add(item);
                    }
                }
                break;
            case BIBAHO:
                for (ProcessedListItem item : items.getDates()) {
                    // BIBAHO matches days in either the plain or the extra set, so a day in both
                    // appears only once.
                    if (holidays.getBbhEx().contains(item.getDay()) ||
                            holidays.getBbh().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case SADH:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getSadh().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case ANNO:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getAnno().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case GATROHORID:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getGatro().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case GRIHOPROB:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getGrho().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case GRIHOAROMVO:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getSgrho().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case DIKSHA:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getDiksh().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }
                break;
            case VUMI:
                for (ProcessedListItem item : items.getDates()) {
                    if (holidays.getVum().contains(item.getDay())) {
                        filtered.add(item);
                    }
                }

        }

        // An empty result leaves the previous filtered list on screen with no refresh and no log
        // event, although the filter field has already changed.
        if (filtered.size() > 0) {
            items.setFilterDates(filtered);
            notifyDataSetChanged();
            // The filter name is logged as "FILTER_" plus its name; any exception from logging is
            // caught and reported, so it never stops the filter.
            try {
                String sTmp = filter.toString();
                AppServices.INSTANCE.logEvent(context,
                        "FILTER_" + sTmp, null);
            } catch (Exception e) {
                AppServices.INSTANCE.logError(e);
            }
        }
    }

    /**
     * Holds the single CalendarDayCellView that forms each row's whole item view.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public CalendarDayCellView cellView;

        public DayViewHolder(CalendarDayCellView cellView) {
            super(cellView);
            this.cellView = cellView;
        }
    }
}
