/*
 * Shows one month as a vertical list of day rows and loads the cells and category lists that fill
 * them. onCreateView sets up the list, scroller and repository, then setupAdapter builds month
 * settings from loadMonthData or buildDayInfo and installs a MonthAdapter. refreshData picks
 * loadDataAsync or loadDataAsyncAlt; each hands RunnableTask a loader that fills cellsByDay,
 * holidayCollector, baseTime and dataCache, then applyFilters, which rebuilds the filter chips,
 * passes the data to the adapter and tells selectionListener. The loaders call the repository
 * unchecked, and loadYearCellsLocal reads the day bounds that loadMonthData sets, so onCreateView
 * must have run first.
 */
package app.calendar.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.HijriCalendar;
import app.calendar.store.CalendarDatabase;
import app.services.AppServices.LogUtil;
import app.model2.WidgetSettings;
import app.settings.ThemeColors;
import app.settings.keys.CalendarKeys;
import com.talmelio.basecal.Application;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v3.basecal.widgets.CalendarDayCellView;
import com.talmelio.v3.basecal.widgets.DayFilter;
import com.talmelio.v3.basecal.widgets.ShuvokormoList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalendarFragment2
        extends CalendarFragment implements View.OnClickListener
{
    /**
     * Day objects from the last query; once set, loadDataAsync and loadDataAsyncAlt skip loading
     * and only re-send the current filters to the listener.
     */
    private Map<String, JSONObject> dataCache = null;
    private RecyclerView calendarList;
    private MonthAdapter calendarAdapter;
    /**
     * Cells per day, keyed by zero-based list index: the day minus one in loadMonthCellsLocal, and
     * the distance in day numbers from the first shown day in loadYearCellsLocal.
     */
    private SparseArray<List<CellData>> cellsByDay = new SparseArray<>();
    /**
     * Stored value for the month id, handed to the adapter with the cells; if loading it throws,
     * the previous value stays.
     */
    private long baseTime = 0;
    /**
     * Category day lists; each load replaces it, so lists from an earlier month do not carry over.
     */
    private ShuvokormoList holidayCollector = new ShuvokormoList();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created once in onCreateView and reused for every scroll that onMonthSelected starts.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    private CalendarDatabase calendarRepository;
    /**
     * Filter chips for the listener, rebuilt from scratch by applyFilters; they stay empty until
     * the first rebuild, which keeps notifyListener silent until then.
     */
    private List<DayFilter> visibleFilters = new ArrayList<>(0);

    /**
     * The list keeps insertion order and takes each filter once, so bbh and bbhEx together add one
     * BIBAHO chip (which shows the days of both).
     */
    private void addFilterIfNotEmpty(List<Integer> items, DayFilter filter)
    {
        // items must be non-null, since size() is called on it directly.
        if (items.size() > 0 && !visibleFilters.contains(filter))
            visibleFilters.add(filter);
    }

    /**
     * Returns null when the repository is not set yet, no month object is stored, or any field
     * fails to read; on success it also sets dayOfMonth and engDayOfMonth, which
     * loadYearCellsLocal later uses as the bounds of the shown range.
     */
    private WidgetSettings loadMonthData()
    {
        if (calendarRepository == null)
            return null;

        String monthId = useSecondaryCalendar ? CalendarKeys.getInstance().getSecondaryMonthId(year, month) : CalendarKeys
                .getInstance().getMonthId(year, month);
        // TextUtils.isEmpty treats null and "" alike, so either gives "month"; a dataSpace of "x"
        // gives "month_x".
        String spaceId = !TextUtils.isEmpty(dataSpace) ? "month_" + dataSpace : "month";

        JSONObject monthData = calendarRepository.loadObject(monthId, spaceId);
        if (monthData == null)
            return null;

        WidgetSettings settings = new WidgetSettings();

        // The local flavor reads the three header values from the stored object, and a read error
        // drops the whole month.
        if (getContext().getResources().getBoolean(BoolIds.calendar_local_flavor))
        {
            try
            {
                settings.setFlags((byte) monthData.getInt("i"));
                settings.setMonth(HijriCalendar.readFirstWeekday(monthData));
                settings.setDay(HijriCalendar.readNumDays(monthData));
            }
            catch (Exception e)
            {
                return null;
            }
        }
        else
        {
            // Other flavors derive them from java.util.Calendar: flags is the weekday of the 1st
            // with Sunday as 0 (a Wednesday gives DAY_OF_WEEK 4, so 3), month holds the day count,
            // and stepping back one day from the 1st gives the previous month's length, e.g. 28
            // before March in a non-leap year.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            settings.setFlags((byte) (cal.get(Calendar.DAY_OF_WEEK) - 1));
            settings.setMonth((byte) cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.add(Calendar.DAY_OF_MONTH, -1);
            settings.setDay((byte) cal.get(Calendar.DAY_OF_MONTH));
        }

        try
        {
            // The offset byte becomes both the theme and dayOfMonth; for the secondary calendar
            // the theme is shifted back by flags, e.g. 5 with flags 3 gives 2.
            byte startDay = HijriCalendar.readOffsetByte(monthData);
            settings.setTheme(startDay);
            this.dayOfMonth = startDay;
            if (useSecondaryCalendar)
                settings.setTheme((byte) (startDay - settings.getFlags()));

            byte endDay = HijriCalendar.readMonthStartDay(monthData);
            settings.setWeekStart(endDay);
            // engDayOfMonth is the day count less the gap between the two stored days, e.g. 30 -
            // (16 - 14) = 28.
            this.engDayOfMonth = settings.getMonth() - (endDay - this.dayOfMonth);
        }
        catch (Exception e)
        {
            return null;
        }

        return settings;
    }

    /**
     * Loads only while dataCache is null; RunnableTask gets the month loader and applyFilters as
     * its two steps.
     */
    private void loadDataAsync()
    {
        if (dataCache == null)
            new RunnableTask(new Runnable()
            {
                @Override
                public void run()
                {
                    loadMonthCellsLocal();
                }
            }, new Runnable()
            {
                @Override
                public void run()
                {
                    applyFilters();
                }
            }).execute("");
        else
            notifyListener();
    }

    /**
     * Same flow as loadDataAsync, but with loadYearCellsLocal, which gathers days from the two
     * Gregorian months the secondary month spans.
     */
    private void loadDataAsyncAlt()
    {
        if (dataCache == null)
            new RunnableTask(new Runnable()
            {
                @Override
                public void run()
                {
                    loadYearCellsLocal();
                }
            }, new Runnable()
            {
                @Override
                public void run()
                {
                    applyFilters();
                }
            }).execute("");
        else
            notifyListener();
    }

    /**
     * The app-code string picks the source: "CALBD" in any case uses buildDayInfo and seeds the
     * adapter with widgetData, anything else reads the stored month; with null settings no adapter
     * is set, and later filter and scroll calls do nothing.
     */
    private void setupAdapter()
    {
        boolean isCalbd = "CALBD".equalsIgnoreCase(getContext()
                .getString(StringResources.default_app_code));
        WidgetSettings settings = isCalbd ? this.buildDayInfo() : this.loadMonthData();

        if (settings != null)
        {
            // secondMonthText must be non-null; its dash-separated parts become the adapter's
            // events.
            String[] events = this.secondMonthText.split("-");
            settings.setTitle(this.useSecondaryCalendar ? CalendarKeys.getInstance().getSecondaryMonthId(year, month) : CalendarKeys
                    .getInstance().getMonthId(year, month));
            settings.setEvents(events);
            settings.setYear(year);
            settings.setColorIndex(month);
            calendarAdapter = new MonthAdapter(getContext(), settings, this.fontPath,
                    this.useSecondaryCalendar, this);

            if (isCalbd)
                calendarAdapter.onEventsUpdated(this.widgetData);

            calendarList.setAdapter(calendarAdapter);
        }
    }

    private void applyFilters()
    {
        // Results that arrive after the fragment is detached, or before an adapter exists, are
        // dropped.
        if (isAdded() && calendarAdapter != null)
        {
            if (isCalbdApp)
                calendarAdapter.onEventsUpdated(widgetData);

            visibleFilters.clear();
            // ALL always comes first, SPECIALS follows when any day has cells, then each non-empty
            // category in this fixed order.
            visibleFilters.add(DayFilter.ALL);

            if (cellsByDay.size() > 0)
                visibleFilters.add(DayFilter.SPECIALS);

            this.addFilterIfNotEmpty(holidayCollector.getBbh(), DayFilter.BIBAHO);
            this.addFilterIfNotEmpty(holidayCollector.getBbhEx(), DayFilter.BIBAHO);
            this.addFilterIfNotEmpty(holidayCollector.getAnno(), DayFilter.ANNO);
            this.addFilterIfNotEmpty(holidayCollector.getSadh(), DayFilter.SADH);
            this.addFilterIfNotEmpty(holidayCollector.getGrho(), DayFilter.GRIHOPROB);
            this.addFilterIfNotEmpty(holidayCollector.getSgrho(), DayFilter.GRIHOAROMVO);
            this.addFilterIfNotEmpty(holidayCollector.getGatro(), DayFilter.GATROHORID);
            this.addFilterIfNotEmpty(holidayCollector.getDiksh(), DayFilter.DIKSHA);
            this.addFilterIfNotEmpty(holidayCollector.getVum(), DayFilter.VUMI);

            // Loaders replace the containers instead of changing them, so the adapter keeps the
            // previous month's data until this call.
            calendarAdapter.setData(cellsByDay, holidayCollector, baseTime);
            this.notifyListener();
        }
    }

    private void notifyListener()
    {
        // Nothing is sent without a listener or before applyFilters has built at least the ALL
        // filter.
        if (selectionListener != null && this.visibleFilters.size() != 0)
        {
            selectionListener.loadWidgets(visibleFilters, calendarAdapter);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Loads the days stored under one month key; it uses calendarRepository without a null check,
     * so onCreateView must have run.
     */
    protected void loadMonthCellsLocal()
    {
        String monthCode = useSecondaryCalendar ? CalendarKeys.getInstance().getSecondaryMonthId(year, month) : CalendarKeys
                .getInstance().getMonthId(year, month);
        try
        {
            // A failing lookup is only logged and leaves baseTime unchanged.
            baseTime = this.loadStoredValue(monthCode);
        }
        catch (Exception e)
        {
            LogUtil.logError(e);
        }

        cellsByDay = new SparseArray<>();
        holidayCollector = new ShuvokormoList();

        CalendarKeys keys = CalendarKeys.getInstance();
        String key = keys.getMonthKey(year, month);
        String spaceId1 = keys.getMonthCode(month);
        String spaceId2 = useSecondaryCalendar ? keys.getSecondarySpaceId(year, month) : keys.getSpaceId(year, month);

        // Filling dataCache marks the month as loaded, so later refreshData calls skip this
        // method.
        dataCache = calendarRepository.queryDayObjects(key, spaceId1, spaceId2, dataSpace);
        for (Map.Entry<String, JSONObject> entry : dataCache.entrySet())
        {
            String entryKey = entry.getKey();
            // Keys starting with "22" hold the category lists of the month
            if (entryKey.startsWith("22"))
            {
                JSONObject holidayData = entry.getValue();
                // Only the bbh list is read here, so the other categories stay empty and
                // applyFilters can add at most the BIBAHO chip besides ALL and SPECIALS.
                holidayCollector.setBbh(calendarRepository.readList(holidayData, "bbh"));
            }
            else
            {
                // Keys starting "20" carry the day from index 6, others from index 3; a suffix
                // "07" gives day 7, stored at index 6, and a non-numeric suffix throws
                // NumberFormatException, which nothing here catches.
                int dayId = Integer.valueOf(entryKey.substring(entryKey.startsWith("20") ? 6 : 3));
                List<String> cellIds = calendarRepository.readList(entry.getValue(), "m");
                if (cellIds != null && cellIds.size() > 0)
                {
                    List<CellData> cells = new ArrayList<>();
                    for (String cellId : cellIds)
                    {
                        CellData cell = calendarRepository.getCellData(cellId);
                        // A cell with a positive y is kept only once the shown year has reached
                        // it, e.g. y 2020 is dropped for year 2019 and kept from 2020 on; a y of 0
                        // or less always passes.
                        if (cell != null && (cell.getY() <= 0 || this.year >= cell.getY()))
                            cells.add(cell);
                    }

                    if (cells.size() > 0)
                    {
                        // Several entries for the same day merge into one list.
                        if (cellsByDay.get(dayId - 1) != null)
                            cellsByDay.get(dayId - 1).addAll(cells);
                        else
                            cellsByDay.put(dayId - 1, cells);
                    }
                }
            }
        }
    }

    /**
     * For the secondary calendar, whose month runs from dayOfMonth in one Gregorian month to
     * engDayOfMonth in the next, gathers the days of both months and indexes each by its distance
     * in day numbers from the start day.
     */
    protected void loadYearCellsLocal()
    {
        // For the CALBD app the widget data is refreshed first.
        if (isCalbdApp)
            this.refreshWidget();

        String monthCode = useSecondaryCalendar ? CalendarKeys.getInstance().getSecondaryMonthId(year, month) : CalendarKeys
                .getInstance().getMonthId(year, month);
        try
        {
            baseTime = this.loadStoredValue(monthCode);
        }
        catch (Exception e)
        {
            LogUtil.logError(e);
        }

        cellsByDay = new SparseArray<>();
        holidayCollector = new ShuvokormoList();

        // gregMonthNum is zero-based, so 11 is December and the following month wraps to 0.
        int gregYearNum = HijriCalendar.getInstance().toGregorianYear(year, month);
        int gregMonthNum = HijriCalendar.gregorianMonthMap[month];

        // Ties each of the two month letters to its year, so a December-to-January span maps
        // January to the following year.
        SparseArray<Integer> engMonthMap = new SparseArray<Integer>();
        String[] spaceIds = new String[2];
        String[] copy = new String[2];
        CalendarKeys keys = CalendarKeys.getInstance();
        spaceIds[0] = keys.getMonthKey(gregYearNum, gregMonthNum);
        copy[0] = keys.getMonthCode(gregMonthNum);

        long epoch = keys.getDayNumber(gregYearNum, gregMonthNum, this.dayOfMonth);
        engMonthMap.put(keys.getMonthLetter(gregMonthNum), gregYearNum);

        boolean crossesYear = false;
        long ref = 0;

        // A December start runs on into January of the next year
        if (gregMonthNum == 11)
        {
            // ref is the day-number gap from the start day to 31 December, used below for January
            // days.
            ref = keys.getDayNumber(gregYearNum, 11, 31) - epoch;
            gregYearNum++;
            crossesYear = true;
        }

        int nextMonth = (gregMonthNum + 1) % 12;
        engMonthMap.put(keys.getMonthLetter(nextMonth), gregYearNum);
        spaceIds[1] = keys.getMonthKey(gregYearNum, nextMonth);
        copy[1] = keys.getMonthCode(nextMonth);

        // endEpoch closes the range at engDayOfMonth of the second month; days outside epoch to
        // endEpoch are skipped.
        long endEpoch = keys.getDayNumber(gregYearNum, nextMonth, this.engDayOfMonth);
        String spaceId1 = useSecondaryCalendar ? keys.getSecondarySpaceId(year, month) : keys.getSpaceId(year, month);

        dataCache = calendarRepository.queryDaysByIds(dataSpace, spaceIds, copy, spaceId1);
        for (Map.Entry<String, JSONObject> entry : dataCache.entrySet())
        {
            String entryKey = entry.getKey();
            // Keys starting with "22" hold the category lists of the month
            if (entryKey.startsWith("22"))
            {
                JSONObject holidayData = entry.getValue();
                holidayCollector.setBbh(calendarRepository.readList(holidayData, "bbh"));
                // Unlike loadMonthCellsLocal, all nine category lists are read here.
                holidayCollector.setBbhEx(calendarRepository.readList(holidayData, "bbhex"));
                holidayCollector.setAnno(calendarRepository.readList(holidayData, "anno"));
                holidayCollector.setSadh(calendarRepository.readList(holidayData, "sadh"));
                holidayCollector.setGatro(calendarRepository.readList(holidayData, "gtro"));
                holidayCollector.setGrho(calendarRepository.readList(holidayData, "grho"));
                holidayCollector.setSgrho(calendarRepository.readList(holidayData, "sgrho"));
                holidayCollector.setDiksh(calendarRepository.readList(holidayData, "diksh"));
                holidayCollector.setVum(calendarRepository.readList(holidayData, "vum"));
            }
            else
            {
                int dayId = 0;
                long code = 0;
                int cellYear = gregYearNum;

                if (entryKey.startsWith("20"))
                {
                    // Subtracting 65, the code of 'A', turns the month letter into the zero-based
                    // month that getDayNumber takes.
                    int monthLetter = keys.readMonthLetter(entryKey, 5);
                    // The letter must be one of the two mapped months; an unmapped one gives null,
                    // which fails on unboxing.
                    int mappedYear = engMonthMap.get(monthLetter);
                    cellYear = mappedYear;
                    int dayOfMonth = keys.readDay(entryKey, 5);
                    code = keys.getDayNumber(mappedYear, monthLetter - 65, dayOfMonth);
                    if (code < epoch || code > endEpoch)
                        continue;
                    dayId = dayOfMonth;
                }
                else if (entryKey.startsWith("21"))
                {
                    // In "21" keys the month letter sits at index 2 and the day starts at index 3.
                    char monthChar = entryKey.toCharArray()[2];
                    keys.decodeMonthLetter(monthChar);
                    int mappedYear = engMonthMap.get(monthChar);
                    cellYear = mappedYear;
                    dayId = Integer.valueOf(entryKey.substring(3));
                    code = keys.getDayNumber(mappedYear, monthChar - 65, dayId);
                    if (code < epoch || code > endEpoch)
                        continue;
                }

                // The start day itself lands at index 0; in a December span, a January entry whose
                // raw offset exceeds 300 is re-indexed, e.g. with ref 16, January 3 goes to 19.
                int offset = (int) (code - epoch);
                // January days are counted on from the end of December
                if (crossesYear && offset > 300)
                    offset = (int) (dayId + ref);

                List<String> cellIds = calendarRepository.readList(entry.getValue(), "m");
                if (cellIds != null && cellIds.size() > 0)
                {
                    List<CellData> cells = new ArrayList<>();
                    for (String cellId : cellIds)
                    {
                        CellData cell = calendarRepository.getCellData(cellId);
                        // cellYear is the year of the entry's own month, December's for a December day.
                        if (cell != null && (cell.getY() <= 0 || cellYear >= cell.getY()))
                            cells.add(cell);
                    }

                    // Entries that land on the same index merge into one list.
                    if (cells.size() > 0)
                    {
                        if (cellsByDay.get(offset) != null)
                            cellsByDay.get(offset).addAll(cells);
                        else
                            cellsByDay.put(offset, cells);
                    }
                }
            }
        }
    }

    /**
     * The list target is one less than the selected position, e.g. position 5 scrolls item 4 to
     * the top; nothing happens before an adapter exists.
     */
    @Override
    public void onMonthSelected(int position)
    {
        if (calendarAdapter == null) return;
        calendarAdapter.selectDay(position);
        smoothScroller.setTargetPosition(position - 1);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void refreshData()
    {
        // The secondary calendar takes the two-month loader, the other the single-month one.
        if (useSecondaryCalendar)
            this.loadDataAsyncAlt();
        else
            this.loadDataAsync();
    }

    @Override
    public boolean hasDisplayedContent()
    {
        // Reports fragment visibility, not whether any data has loaded.
        return isVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(LayoutIds.calendar_fragment_v2, container,
                false);
        calendarList = view.findViewById(ViewIds.cal_list);
        calendarList.setVisibility(View.VISIBLE);
        // When the theme check for this key reports dark, the whole view gets a fixed dark
        // background.
        if (ThemeColors.getInstance().isDarkTheme(
                inflater.getContext(), "com.talmelio.cal.theme.current.03"))
            view.setBackgroundColor(-14606047);
        calendarList.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getContext());
        calendarList.setLayoutManager(layoutManager);
        smoothScroller = new LinearSmoothScroller(view.getContext())
        {
            // Snap the target day to the start of the list
            @Override
            protected int getVerticalSnapPreference()
            {
                return -1;
            }
        };
        // The repository must be set before setupAdapter, or loadMonthData returns null and no
        // adapter is installed.
        calendarRepository = ((Application) getActivity().getApplication()).getStorage();

        this.setupAdapter();
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Only day cells open a date; any other view passed here is ignored.
        if (!(v instanceof CalendarDayCellView))
            return;
        final CalendarDayCellView cell = (CalendarDayCellView) v;
        // The date is opened from the ripple callback, with the cell's own day and secondary month
        // values and the fragment's current month and year.
        cell.playRipple(new Runnable()
        {
            @Override
            public void run()
            {
                openDailyDate(cell.getDay(), month, year, cell.getSecondaryMonthText(),
                        cell.getSecondaryYear());
            }
        });
    }
}
