/*
 * Stores and reads Hijri month-start records (DayCounts) synced from a JSON payload. Each record's
 * count packs the start as year * 1000 + day-of-year, and total packs two values split by % 100
 * and / 100. Syncing unzips to JSON, then saves records only when the payload's pushId differs
 * from the stored preference. Lookups find the record for a day using its key and the key 31 days
 * earlier, then count the day within that month, accepting only 1 to 30.
 */
package app.bitmap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelio.basecal.DimenIds;
import com.talmelio.basecal.StringResources;

import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.io.FileUtil;
import app.lanvomex.model.DayCounts;
import app.lanvomex.model.DayEntry;
import app.lanvomex.model.LanvomexSlots;
import app.services.AppServices;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HijriSyncManager {

    private static final HijriSyncManager instance;

    static {
        instance = new HijriSyncManager();
    }

    private HijriSyncManager() {

    }

    public static HijriSyncManager getInstance() {
        return instance;
    }

    /**
     * Gson maps each element of the "Data" array onto DayCounts by field name, in array order.
     */
    public List<DayCounts> parseHijriRanges(JsonObject data) {
        Gson helper = new Gson();
        JsonArray jsonArray = data.getAsJsonArray("Data");

        List<DayCounts> recordList = new ArrayList<>();

        for(int b=0; b < jsonArray.size(); b++) {
            DayCounts base = helper.fromJson(jsonArray.get(b), DayCounts.class);
            recordList.add(base);
        }

        return recordList;
    }

    public DayEntry getDayInfo(Context context, Calendar cal) {
        // 10 February 2024 is day 41, so the key is 2024041, and the day 31 days earlier gives
        // 2024010.
        int key = cal.get(Calendar.YEAR)*1000 +cal.get(Calendar.DAY_OF_YEAR);
        Calendar day30 = (Calendar) cal.clone();
        day30.add(Calendar.DAY_OF_MONTH, -31);
        int key2 = day30.get(Calendar.YEAR)*1000 +day30.get(Calendar.DAY_OF_YEAR);
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        DayCounts res = database.findMhdRecord(key, key2);
        return buildDayInfo(context,cal,res);
    }

    /**
     * Builds day-within-month numbers for monthDays days starting at cal, plus a DayEntry for the
     * first day and for each day a new month starts.
     */
    public LanvomexSlots getMonthSchedule(Context context, Calendar cal, int monthDays) {
        int key = cal.get(Calendar.YEAR)*1000 +cal.get(Calendar.DAY_OF_YEAR);
        Calendar day30 = (Calendar) cal.clone();
        day30.add(Calendar.DAY_OF_MONTH, -31);
        int key2 = day30.get(Calendar.YEAR)*1000 +day30.get(Calendar.DAY_OF_YEAR);
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        DayCounts record = database.findMhdRecord(key, key2);
        if(null != record) {
            List<DayCounts> recordList = database.loadMhdRecordsAfter(record);
            // More than one record is needed, so a month boundary inside the range can be found.
            if(recordList.size()>1) {
                Map<Integer, DayCounts> counts = new HashMap<>();
                for (DayCounts rec : recordList) {
                    counts.put(rec.count, rec);
                }
                Calendar clone = (Calendar) cal.clone();
                int code = record.count;
                int numbers[] = new int[monthDays];
                SparseArray<DayEntry> slotStarters = new SparseArray<>();
                for (int m = 0; m < monthDays; m++) {
                    key = clone.get(Calendar.YEAR)*1000 +clone.get(Calendar.DAY_OF_YEAR);
                    // When the walk reaches a record's start key, later days count from that
                    // record.
                    if (counts.containsKey(key)) {
                        code = counts.get(key).count;
                        record = counts.get(key);
                    }
                    int yearCode = code/1000;
                    int n = -1;
                    if(yearCode == clone.get(Calendar.YEAR)){
                        // Start 2024041 on day 2024050 gives 10.
                        n = clone.get(Calendar.DAY_OF_YEAR) - code %1000+1;
                    }
                    else{
                        key2 = clone.get(Calendar.YEAR)*1000 +clone.get(Calendar.DAY_OF_YEAR);

                        // The start year's length is read from the default-country calendar so
                        // leap years count 366; start 2023350 on day 2024005 gives 365 - 350 + 5 +
                        // 1 = 21.
                        Calendar nYear = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
                        nYear.set(Calendar.YEAR,yearCode);
                        int startDay = code%1000;
                        nYear.set(Calendar.DAY_OF_YEAR,startDay);

                        int max = nYear.getActualMaximum(Calendar.DAY_OF_YEAR);
                        n = max - startDay +key2%1000+1;
                    }
                    // One out-of-range day discards the whole schedule.
                    if (n > 30 || n < 1) {
                        return null;
                    }
                    numbers[m] = n;

                    // Day 0 and each new month's first day store normalized details, keyed by
                    // position.
                    if (m == 0 || n == 1) {
                        DayEntry info = buildDayInfo(context, (Calendar) clone.clone(), record);
                        info.normalize();
                        slotStarters.put(m,info);
                    }
                    clone.add(Calendar.DAY_OF_MONTH, 1);
                }
                LanvomexSlots slots = new LanvomexSlots();
                slots.setValues(numbers);
                slots.setLookup(slotStarters);
                return slots;
            }
        }

        return null;
    }

    private DayEntry buildDayInfo(Context context, Calendar cal, DayCounts res) {
        DayEntry info = null;
        if(res!=null) {
            int key = cal.get(Calendar.YEAR)*1000 +cal.get(Calendar.DAY_OF_YEAR);

            int val0 = res.count;
            int val1 = res.total;

            int yearCode = val0/1000;
            if(yearCode == cal.get(Calendar.YEAR)){
                int n = cal.get(Calendar.DAY_OF_YEAR) - val0 %1000+1;
                // A total of 1215 splits into 15 and 12.
                int tithi = val1 % 100;
                int nakshtra = val1 / 100;
                if (n < 1) {
                    Log.e("HIJDT", "Err:" + val0);
                }
                // Days outside 1 to 30 return null; below 1 is also logged.
                return n <= 30 && n >= 1 ? new DayEntry(n, tithi, nakshtra) : info;
            }

            Calendar nYear = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
            nYear.set(Calendar.YEAR,yearCode);
            int startDay = val0%1000;
            nYear.set(Calendar.DAY_OF_YEAR,startDay);

            int max = nYear.getActualMaximum(Calendar.DAY_OF_YEAR);
            // Same cross-year count as in getMonthSchedule.
            int n = max - startDay +key%1000+1;

            int tithi = val1 % 100;
            int nakshtra = val1 / 100;
            if (n < 1) {
                Log.e("HIJDT", "Err");
            }
            if (n <= 30 && n >= 1) {
                info = new DayEntry(n, tithi, nakshtra);
            }
        }
            return info;

    }

    public boolean syncHijriData(Context appContext, String json) {
        // An empty payload changes nothing and still reports success.
        if(!TextUtils.isEmpty(json)) {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            int pushId = root.get("pushId").getAsInt();
            int lastPushId = AppPreferences.getInstance().getIntWithDefault(appContext,
                    appContext.getString(StringResources.pref_hij_sync),
                    appContext.getResources().getInteger(DimenIds.lasy_hij_sync));
            if (pushId != lastPushId) {
                JsonObject monthsData = root.getAsJsonObject("data");
                List<DayCounts> recordList = parseHijriRanges(monthsData);
                CalendarDatabase database = CalendarDatabase.getInstance(appContext);
                // The pushId is saved only after the records are stored, so a failed save leaves
                // the old id and the same payload is applied again later.
                boolean result = database.saveMhdRecords(recordList);
                if (!result) {
                    AppServices.INSTANCE.logEvent(appContext,"SYNC_HIJ_ERR",null);
                    return false;
                }
                AppPreferences.getInstance().saveInt(appContext, appContext.getString(StringResources.pref_hij_sync), pushId);
                AppServices.INSTANCE.logEvent(appContext,"SYNC_HIJ_COMPLETE",null);
            }
            else
            {
                AppServices.INSTANCE.logEvent(appContext,"SYNC_HIJ_PRESENT",null);
            }
        }
        return true;
    }

    /**
     * Parse or unzip exceptions from syncHijriData are caught here and reported as failure.
     */
    public boolean syncHijriZip(Context appContext, byte[] data) {
        try {
            String json = FileUtil.getInstance().readZippedDataJson(appContext.getCacheDir(), "hijri", data);
            if (!syncHijriData(appContext,json)) {
                return false;
            }
        }catch(Exception e){
            AppServices.INSTANCE.logEvent(appContext,"SYNC_HIJ2_ERR",null);
            AppServices.INSTANCE.logError(e);
            return false;
        }
        return true;

    }

}
