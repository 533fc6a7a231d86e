/*
 * Shows one month as a GridView of day cells and loads per-day CellData for it from
 * CalendarDatabase. onCreateView gets the repository, then setupGrid builds WidgetSettings, either
 * through buildMonthInfo from the stored month JSON or through buildDayInfo, and attaches a
 * CalendarGridAdapter. refreshData picks loadCells for the secondary calendar or loadCache
 * otherwise; each loader rebuilds dayCells and startOffset, and updateGrid then pushes them into
 * the adapter. buildMonthInfo also sets dayOfMonth and engDayOfMonth, which fix the date window
 * loadCells reads. Once jsonCache holds a result, later refreshes only redraw the grid.
 */
package app.calendar.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmelio.basecal.Application;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.widget.DayCellView;
import com.talmelio.v2.help.database.model.CellData;

import app.bitmap.HijriCalendar;
import app.calendar.store.CalendarDatabase;
import app.model2.WidgetSettings;
import app.services.AppServices;
import app.settings.ThemeColors;
import app.settings.keys.CalendarKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MonthFragment extends CalendarFragment {
    private GridView gridView;
    private CalendarGridAdapter gridAdapter;
    private CalendarDatabase repository;
    /**
     * Maps a day index to its cells; each loader replaces it whole before filling it, so stale
     * entries never mix in.
     */
    private SparseArray<List<CellData>> dayCells = new SparseArray<>();
    private long startOffset = 0;
    /**
     * Null until a loader has run; the refresh methods use it to choose between loading and just
     * redrawing.
     */
    private Map<String, JSONObject> jsonCache = null;

    /**
     * Keys dayCells by the day number parsed from each entry key. It reads the day from index 6
     * for keys starting "20" and from index 3 otherwise, and skips keys starting "22".
     */
    private void loadCache() {
        dayCells = new SparseArray<>();

        String cacheName = useSecondaryCalendar ?
                CalendarKeys.getInstance().getSecondaryMonthKey(year, month) :
                CalendarKeys.getInstance().getPrimaryMonthKey(year, month);
        try {
            startOffset = loadStoredValue(cacheName);
        } catch (Exception e) {
            AppServices.INSTANCE.logError(e);
        }
        String yearMonth = CalendarKeys.getInstance().getMonthKey(year, month);
        String monthName = CalendarKeys.getInstance().getMonthName(month);
        // A missing startOffset is only logged, so the day objects below still load with the
        // previous offset.
        jsonCache = repository.loadDayObjects(yearMonth, monthName, dataSpace);
        for (Map.Entry<String, JSONObject> entry : jsonCache.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("22")) {
                continue;
            }
            int startIndex = key.startsWith("20") ? 6 : 3;
            int day = Integer.valueOf(key.substring(startIndex));
            List<String> customIds = repository
                    .readList(entry.getValue(), "m");
            if (customIds != null && customIds.size() > 0) {
                List<CellData> monthCells = new ArrayList<>();
                for (String customId : customIds) {
                    CellData cellData = repository.getCellData(customId);
                    // Keeps a cell when its getY() is 0 or less, or when the shown year has
                    // reached it; e.g. getY() 2030 is dropped in year 2025.
                    if (cellData != null && (cellData.getY() <= 0 || year >= cellData.getY())) {
                        monthCells.add(cellData);
                    }
                }
                // Cells for the same day from several entries are appended to one list rather than
                // overwriting it.
                if (monthCells.size() > 0) {
                    if (dayCells.get(day) != null) {
                        dayCells.get(day).addAll(monthCells);
                    } else {
                        dayCells.put(day, monthCells);
                    }
                }
            }
        }
    }

    /**
     * Builds dayCells for a window that runs from the current Gregorian month at dayOfMonth to the
     * next month at engDayOfMonth. It indexes each cell by its distance from the window start, so
     * buildMonthInfo must have run first.
     */
    private void loadCells() {
        if (isCalbdApp) {
            this.refreshWidget();
        }
        String cacheName = useSecondaryCalendar ?
                CalendarKeys.getInstance().getSecondaryMonthKey(year, month) :
                CalendarKeys.getInstance().getPrimaryMonthKey(year, month);
        try {
            startOffset = loadStoredValue(cacheName);
        } catch (Exception e) {
            AppServices.INSTANCE.logError(e);
        }
        dayCells = new SparseArray<>();

        boolean isExtraCells;
        long extraDays;
        int currentGrgYear = HijriCalendar.getInstance().toGregorianYear(year, month);
        int currentGrgMonth = HijriCalendar.gregorianMonthMap[month];
        // Maps each of the two month codes to its year, so an entry can be dated only if its month
        // falls inside the window.
        SparseArray<Integer> monthYearLookup = new SparseArray<>();
        String[] years = new String[2];
        String[] months = new String[2];
        years[0] = CalendarKeys.getInstance().getMonthKey(currentGrgYear, currentGrgMonth);
        months[0] = CalendarKeys.getInstance().getMonthName(currentGrgMonth);
        long startDate = CalendarKeys.getInstance().toDayNumber(currentGrgYear, currentGrgMonth, dayOfMonth);
        // Stores the current month's code before any December change, so it keeps the original
        // year.
        monthYearLookup.put(CalendarKeys.getInstance().getMonthLetter(currentGrgMonth), currentGrgYear);
        if (currentGrgMonth == 11) {
            // December: the following month belongs to the next year
            extraDays = CalendarKeys.getInstance().toDayNumber(currentGrgYear, 11, 31) - startDate;
            currentGrgYear += 1;
            isExtraCells = true;
        } else {
            isExtraCells = false;
            extraDays = 0;
        }

        // Wraps December (11) to January (0), which has just taken the incremented year.
        int nextMonth = (currentGrgMonth + 1) % 12;
        monthYearLookup.put(CalendarKeys.getInstance().getMonthLetter(nextMonth), currentGrgYear);
        years[1] = CalendarKeys.getInstance().getMonthKey(currentGrgYear, nextMonth);
        months[1] = CalendarKeys.getInstance().getMonthName(nextMonth);

        long endDate = CalendarKeys.getInstance().toDayNumber(currentGrgYear,
                nextMonth, engDayOfMonth);
        jsonCache = repository.loadStaticDays(dataSpace, years, months);
        for (Map.Entry<String, JSONObject> entry : jsonCache.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("22")) {
                continue;
            }
            long targetDate;
            int day;
            // Starts from the possibly incremented year and is replaced by the looked-up year for
            // dated keys; it is also the year checked against each cell's getY().
            int entryYear = currentGrgYear;
            if (key.startsWith("20")) {
                int startIndex = 5;
                // The lookup key must be the same code that getMonthLetter produced. Subtracting 65
                // then gives the 0-based month, e.g. 'C' (67) gives 2.
                int month = CalendarKeys.getInstance().parseMonthCode(key, startIndex);
                // Entries for any month outside the two-month window are skipped.
                if (monthYearLookup.indexOfKey(month) < 0) {
                    continue;
                }
                entryYear = monthYearLookup.get(month);
                // month codes start at 'A'
                month -= 65;
                day = CalendarKeys.getInstance().parseDay(key, startIndex);
                targetDate = CalendarKeys.getInstance().toDayNumber(entryYear, month, day);
                // Drops dates outside the window, with both ends included.
                if (targetDate < startDate || targetDate > endDate) {
                    continue;
                }
            } else if (key.startsWith("21")) {
                // For keys starting "21", the third character is itself the month code and the
                // rest of the key is the day.
                char c = key.toCharArray()[2];
                CalendarKeys.getInstance().monthFromChar(c);
                int currMonth = c;
                if (monthYearLookup.indexOfKey(currMonth) < 0) {
                    continue;
                }
                entryYear = monthYearLookup.get(currMonth);
                currMonth = currMonth - 65;
                day = Integer.parseInt(key.substring(3));
                targetDate = CalendarKeys.getInstance().toDayNumber(entryYear, currMonth, day);
                if (targetDate < startDate || targetDate > endDate) {
                    continue;
                }
            } else {
                day = 0;
                targetDate = 0;
            }
            // One-based position from the window start; e.g. a target four days after startDate
            // gives 5.
            int hijriDate = (int) (targetDate - startDate) + 1;
            // When the window crosses into a new year and the difference exceeds 300, the index
            // becomes day + extraDays + 1; e.g. 10 remaining December days and day 3 give 14.
            if (isExtraCells && hijriDate > 300) {
                hijriDate = (int) (day + extraDays) + 1;
            }
            List<String> customIds = repository
                    .readList(entry.getValue(), "m");
            if (customIds != null && customIds.size() > 0) {
                List<CellData> monthCells = new ArrayList<>();
                for (String customId : customIds) {
                    CellData cellData = repository.getCellData(customId);
                    if (cellData != null && (cellData.getY() <= 0 || entryYear >= cellData.getY())) {
                        monthCells.add(cellData);
                    }
                }
                // As in loadCache, several entries for the same index are merged into one list.
                if (monthCells.size() > 0) {
                    if (dayCells.get(hijriDate) != null) {
                        dayCells.get(hijriDate).addAll(monthCells);
                    } else {
                        dayCells.put(hijriDate, monthCells);
                    }
                }
            }
        }
    }

    /**
     * Returns null when repository or getContext() is null, no month JSON is stored, or any read
     * throws. setupGrid then builds no grid. As a side effect it sets dayOfMonth and engDayOfMonth, which
     * loadCells depends on.
     */
    private WidgetSettings buildMonthInfo() {
        if (repository == null || getContext() == null) {
            return null;
        }
        String cacheName = useSecondaryCalendar ?
                CalendarKeys.getInstance().getSecondaryMonthKey(year, month) :
                CalendarKeys.getInstance().getPrimaryMonthKey(year, month);
        String tableName;
        // An empty or null dataSpace reads the plain "month" table; otherwise the name is "month_"
        // plus the space.
        if (!TextUtils.isEmpty(dataSpace)) {
            tableName = "month_" + dataSpace;
        } else {
            tableName = "month";
        }

        JSONObject json = repository.loadObject(cacheName, tableName);
        if (json == null) {
            return null;
        }

        WidgetSettings monthInfo = new WidgetSettings();
        // The local flavor reads the first weekday and day count from the JSON, and any read
        // failure yields null.
        if (getContext().getResources().getBoolean(BoolIds.calendar_local_flavor)) {
            try {
                monthInfo.setFlags((byte) json.getInt("i"));
                monthInfo.setMonth(HijriCalendar.readFirstWeekday(json));
                monthInfo.setDay(HijriCalendar.readNumDays(json));
            } catch (Exception e) {
                return null;
            }
        } else {
            // Other flavors compute from the platform calendar: flags = weekday of the 1st (Sunday
            // 0), month = days in the month, day = last day of the previous month. E.g. March 2024
            // gives 5, 31 and 29.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);

            int day = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            monthInfo.setFlags((byte) day);
            monthInfo.setMonth((byte) mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            mCalendar.add(Calendar.DAY_OF_MONTH, -1);
            monthInfo.setDay((byte) mCalendar.get(Calendar.DAY_OF_MONTH));
        }

        try {
            // dayOfMonth is set here even if a later read fails and null is returned.
            dayOfMonth = HijriCalendar.readOffsetByte(json);
            byte day = (byte) dayOfMonth;
            // For the secondary calendar the theme is moved back by the first-day flags.
            if (useSecondaryCalendar) {
                day = (byte) (day - monthInfo.getFlags());
            }
            monthInfo.setTheme(day);

            byte firstDay = HijriCalendar.readMonthStartDay(json);
            monthInfo.setWeekStart(firstDay);
            // engDayOfMonth = length - (firstDay - dayOfMonth); e.g. 30, 20 and 5 give 15.
            // loadCells uses it as the end day of the window.
            engDayOfMonth = (monthInfo.getMonth() - (firstDay - dayOfMonth));
        } catch (Exception e) {
            return null;
        }

        return monthInfo;
    }

    /**
     * With no cache loaded yet, gives loadCache and updateGrid to a RunnableTask; after that it
     * only redraws, so the data is not read again.
     */
    private void refreshFromCache() {
        if (jsonCache == null) {
            CalendarFragment.RunnableTask eventsTask = new CalendarFragment.RunnableTask(new Runnable() {
                @Override
                public void run() {
                    loadCache();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    updateGrid();
                }
            });
            eventsTask.execute("");
        } else {
            gridView.invalidateViews();
        }
    }

    /**
     * Same pattern as refreshFromCache, but with loadCells for the secondary calendar.
     */
    private void refreshFromCells() {
        if (jsonCache == null) {
            CalendarFragment.RunnableTask eventsTask = new CalendarFragment.RunnableTask(new Runnable() {
                @Override
                public void run() {
                    loadCells();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    updateGrid();
                }
            });
            eventsTask.execute("");
        } else {
            gridView.invalidateViews();
        }
    }

    /**
     * Does nothing when no month info can be built or the fragment is detached, leaving
     * gridAdapter null, which updateGrid and onMonthSelected check for.
     */
    private void setupGrid() {
        WidgetSettings monthInfo;
        if (isCalbdApp) {
            monthInfo = this.buildDayInfo();
        } else {
            monthInfo = this.buildMonthInfo();
        }
        if (monthInfo == null || getContext() == null) {
            return;
        }
        // secondMonthText is split on "-" into the event names for the adapter.
        String[] holidays = this.secondMonthText.split("-");
        String title = useSecondaryCalendar ?
                CalendarKeys.getInstance().getSecondaryMonthKey(year, month) :
                CalendarKeys.getInstance().getPrimaryMonthKey(year, month);
        monthInfo.setTitle(title);
        monthInfo.setEvents(holidays);
        monthInfo.setYear(year);
        monthInfo.setColorIndex(month);

        gridAdapter = new CalendarGridAdapter(getContext(), monthInfo, this, fontPath);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Disabled or missing cells ignore taps.
                if (view == null || !view.isEnabled()) {
                    return;
                }
                final DayCellView cellView = ((DayCellView) view);
                // Selection and navigation wait until the ripple has played, and use the tapped
                // cell's own day and secondary month and year.
                cellView.playRipple(new Runnable() {
                    @Override
                    public void run() {
                        gridAdapter.selectCell(position);
                        openDailyDate(cellView.getDay(), month, year,
                                cellView.getSecondaryMonth(), cellView.getSecondaryYear());
                    }
                });
            }
        });
    }

    /**
     * Can be reached after a background load finishes, so it stops when the fragment is detached,
     * the activity is gone or finishing, or no adapter was built.
     */
    private void updateGrid() {
        if (!isAdded()) return;
        if(getActivity()==null || getActivity().isFinishing() || gridAdapter == null) return;
        if (isCalbdApp) {
            gridAdapter.setHijriData(widgetData);
        }
        gridAdapter.updateCells(dayCells, startOffset);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMonthSelected(int position) {
        // A call before setupGrid has built an adapter is ignored.
        if (gridAdapter == null) return;
        gridAdapter.markToday(position);
    }

    @Override
    public void refreshData() {
        // The secondary calendar uses the windowed loadCells; the primary uses loadCache.
        if (useSecondaryCalendar) {
            refreshFromCells();
        } else {
            refreshFromCache();
        }
    }

    @Override
    public boolean hasDisplayedContent() {
        return isVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup cal = (ViewGroup) inflater.inflate(LayoutIds.calendar_fragment_v2,
                container, false);
        boolean isDark = ThemeColors.getInstance().isDarkTheme(inflater.getContext(), "com.talmelio.cal.theme.current.03");
        if(isDark) {
            cal.setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_SUB_ACTION_BAR));
        }
        gridView = (GridView) cal.findViewById(ViewIds.cal_grid);
        gridView.setVisibility(View.VISIBLE);
        // The repository must be set before setupGrid, because buildMonthInfo returns null without
        // it.
        repository = ((Application) getActivity().getApplication())
                .getStorage();
        setupGrid();
        return cal;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Redraws and relays out the grid cells before the base class handles the new
        // configuration.
        gridView.invalidateViews();
        gridView.requestLayout();
        super.onConfigurationChanged(newConfig);
    }
}
