/*
 * Adapter for a fixed 6 by 7 month grid that builds one DayCellView per position on first request
 * and caches it in cellViews, ignoring convertView. In-month cells are recorded in dayIndexMap by
 * day number. updateCells and markToday reach cells through that map and selectCell by position,
 * so they only affect cells getView has already built. monthInfo, from the fragment's
 * buildDayInfo, supplies the first in-month position (flags) and the month length.
 */
package app.calendar.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.lanvomex.model.LanvomexSlots;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.calendar.lunar.DateMarker;
import app.model2.WidgetSettings;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.widget.DayCellView;
import com.talmelio.v2.help.database.model.CellData;

import java.util.List;

public class CalendarGridAdapter extends BaseAdapter implements DayCellView.CellClickListener {

    private LanvomexSlots hijriData;
    private WidgetSettings monthInfo;
    private String dataSpace;
    private final String[] subtitleParts;

    /**
     * 42 is six weeks of seven days; getCount always returns this.
     */
    private DayCellView[] cellViews = new DayCellView[42];
    /**
     * Maps day number to grid position, filled only for in-month cells as they are created.
     */
    private SparseArray<Integer> dayIndexMap = new SparseArray<>();
    private int selectedPosition = -1;
    private Context context;

    public CalendarGridAdapter(Context context, WidgetSettings monthInfo, DateMarker dateMarker, String dataSpace) {
        this.context = context;
        this.monthInfo = monthInfo;
        this.dataSpace = dataSpace;
        // This month's subtitle entry, picked by color index, is split on "-". Part 0 labels cells
        // of this month and part 1 labels next-month cells, so the entry needs at least two parts.
        this.subtitleParts = context.getResources().getStringArray(ArrayIds.month_subtitle)[this.monthInfo.getColorIndex()].split("-");
    }

    // Year in the san era shown on the cell
    private int computeYear(boolean isNextMon) {
        // Example: getYear 2000 gives 1407. It gives 1408 when the color index is 9 or more, or 8
        // with a next-month cell.
        int bnYear = monthInfo.getYear() - 593;
        if ((monthInfo.getColorIndex() >= 8 && isNextMon) || monthInfo.getColorIndex() >= 9) {
            bnYear += 1;
        }
        return bnYear;
    }

    // Year in the shakabda era shown on the cell
    private int computeSecondaryYear(boolean isNextMon) {
        // Same pattern with thresholds 4, or 3 for next-month cells; getYear 2000 gives 1921 or
        // 1922.
        int shkabda = monthInfo.getYear() - 79;
        if ((monthInfo.getColorIndex() >= 3 && isNextMon) || monthInfo.getColorIndex() >= 4) {
            shkabda += 1;
        }
        return shkabda;
    }

    private void highlightSelected() {
        // The runnable reads selectedPosition when it runs 300 ms later, so if the selection
        // changes in that window only the newest position gets highlighted.
        cellViews[selectedPosition].postDelayed(new Runnable() {
            @Override
            public void run() {
                cellViews[selectedPosition].setSelected(true);
                cellViews[selectedPosition].invalidate();
            }
        }, 300);
    }

    public void selectCell(int position) {
        int previousCellPosition = selectedPosition;
        selectedPosition = position;
        highlightSelected();

        // The old cell is cleared at once; reselecting the same position clears it here and the
        // delayed highlight sets it again.
        if (previousCellPosition != -1) {
            cellViews[previousCellPosition].setSelected(false);
            cellViews[previousCellPosition].invalidate();
        }
    }

    public void updateCells(SparseArray<List<CellData>> data, long lastUpdate) {
        if (hijriData != null && hijriData.getValues() != null) {
            for (int i = 0; i < 42; i++) {
                if (cellViews[i]!= null && cellViews[i].isEnabled()) {
                    // Hijri values are indexed by day number minus one, so the array must cover
                    // every enabled cell's day.
                    cellViews[i].setHijriDate(hijriData.getValues()[cellViews[i].getDay() - 1]);
                }
            }
        }
        for (int i = 0; i < data.size(); i++) {
            int key = data.keyAt(i);
            // Days with no built in-month cell give null here and are skipped.
            Integer position = dayIndexMap.get(key);

            if (position != null) {
                if (cellViews[position] != null) {
                    cellViews[position].setEntries(data.get(key), lastUpdate);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return 42;
    }

    @Override
    public Object getItem(int position) {
        return cellViews[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached cell is always returned, even for a non-null convertView, so each position
        // keeps a single view.
        if (convertView == null || cellViews[position] == null) {
            boolean thisMonth = (
                    position >= monthInfo.getFlags() &&
                            position < monthInfo.getFlags() + monthInfo.getMonth()
            );
            if (cellViews[position] != null) {
                return cellViews[position];
            }
            DayCellView cell = new DayCellView(context, monthInfo, position, thisMonth, dataSpace);

            if (thisMonth) {
                dayIndexMap.put(cell.getDay(), position);
            }

            cell.setSubtitleMonth(
                    cell.isNextMonth() ? subtitleParts[1] : subtitleParts[0]
            );

            cell.setDefaultFontColor(AppPreferences.getInstance().isBlueText(context));
            cell.setFontFactor(AppPreferences.getInstance().getTextSizeIndex(context));
            cellViews[position] = cell;

            AppPreferences prefs = AppPreferences.getInstance();
            // The default -1 equals MATCH_PARENT, which applies when no height is stored.
            int cellHeight = prefs.getIntWithDefault(context, context.getString(StringResources.pref_cellheight_v2), -1);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
            cellViews[position].setLayoutParams(params);

            int shakabda = computeSecondaryYear(cell.isNextMonth());
            int san = computeYear(cell.isNextMonth());
            String year = context.getString(StringResources.shakabda) + " "
                    + DigitFormatter.format(shakabda, context) + ","
                    + context.getString(StringResources.san) + " "
                    + DigitFormatter.format(san, context)
                    + " " + context.getString(StringResources.saal);
            cellViews[position].setSecondaryYear(year);

        }
        return cellViews[position];
    }

    public void setHijriData(LanvomexSlots data) {
        this.hijriData = data;
    }

    public void markToday(int day) {
        Integer index = dayIndexMap.get(day);
        if (index != null) {
            // dayIndexMap only holds positions of cells already built, so this entry is never
            // null.
            cellViews[index].setToday(true);
        }
    }
}
