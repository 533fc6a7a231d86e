package com.talmelio.v2.basecal.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.help.database.model.CellData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;

/**
 * Writes the event mask of the current month, which HomeEngCal reads for its dots.
 */
public class HomeCalDotWorker extends Worker {

    public HomeCalDotWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        writeMonthMask(context, CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country)));
        return Result.success();
    }

    /**
     * Bit d - 1 is set when day d of cal's month has a message of its own or an every-year one that
     * event_skip_ids leaves and the month grid would show. The key and the panjika table are the
     * ones HomeEngCal reads with.
     */
    static void writeMonthMask(Context context, Calendar cal) {
        boolean local = context.getResources().getBoolean(BoolIds.calendar_local_flavor)
                && !"CALBD".equals(context.getString(StringResources.default_app_code));
        String panjika = local ? AppPreferences.getInstance().getPanjikaName(context) : "";
        CalendarKeys keys = CalendarKeys.getInstance();
        String dayPrefix = keys.yearMonthKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        String everyYearPrefix = keys.monthKey(cal.get(Calendar.MONTH));
        List<String> skipped = Arrays.asList(context.getResources().getStringArray(ArrayIds.event_skip_ids));
        CalendarDatabase db = CalendarDatabase.getInstance(context);
        long mask = 0;
        for (Map.Entry<String, JSONObject> row : db.loadDayObjects(dayPrefix + "%", everyYearPrefix + "%", panjika).entrySet()) {
            String id = row.getKey();
            int day = Integer.parseInt(id.substring(id.startsWith(dayPrefix) ? dayPrefix.length() : everyYearPrefix.length()));
            List<Object> messages = new ArrayList<>(db.readList(row.getValue(), "m"));
            messages.removeAll(skipped);
            for (Object message : messages) {
                // the month grid's rules: a known entry, and an every-year one only from its year y on
                CellData cellData = db.getCellData(String.valueOf(message));
                if (cellData != null && (cellData.getY() <= 0 || cal.get(Calendar.YEAR) >= cellData.getY())) {
                    mask |= 1L << (day - 1);
                }
            }
        }
        AppPreferences.getInstance().saveLong(context, keys.getKey(cal, panjika), mask);
    }
}
