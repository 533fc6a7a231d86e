/*
 * Reads calendar, holiday and notification-count data from a local SQLite database whose rows
 * mostly hold JSON text in a data column, and writes sync updates and count records back. A single
 * shared instance, obtained through getInstance, owns three caches: parsed JSON objects by key,
 * CellData objects loaded from obj_store_data, and the last assembled Holidays. Many lookups
 * choose a table variant by appending "_" plus the panjika name when one is given. Readers build
 * SQL by string concatenation and mostly skip rows that fail to parse rather than failing the
 * whole call. applySync writes rows in one transaction and then resets all three caches.
 */
package app.calendar.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;

import app.services.AppServices;
import app.settings.IntegerIds;
import app.settings.StringIds;
import app.calendar.CalendarUtil;
import app.lanvomex.model.DayCounts;
import app.lanvomex.model.LanvomexFlags;
import app.settings.keys.CalendarKeys;
import app.settings.data.SqliteHelperBase;
import holiday.data.HolidayEntry;
import holiday.data.HolidayTitles;
import holiday.data.HolidayTuple;
import holiday.data.Holidays;
import holiday.data.StateCode;
import holiday.parse.TitlesProvider;

import com.talmelio.v2.help.database.model.CalMeta;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v2.help.database.model.DBObject;
import com.talmelio.v2.help.database.model.DBSchema;
import com.talmelio.v2.help.database.model.DBSync;
import com.talmelio.v2.help.database.model.EclipseInfo;
import com.talmelio.v2.help.database.model.EventListWrap;
import com.talmelio.v2.help.database.model.SangkrantiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "WeakerAccess", "unused"})
public class CalendarDatabase extends SqliteHelperBase {

    // Set only once a readable database has been opened, so a failed first attempt leaves it null
    // and the next getInstance call tries again.
    private static CalendarDatabase instance = null;
    // Reused by loadHolidays while the requested dashaIndex equals the panjika it was built with;
    // cleared by applySync.
    private Holidays cachedHolidays;

    // Holds up to 30 parsed objects keyed by key followed by panjika; entries leave in
    // least-recently-used order.
    private LruCache<String, JSONObject> jsonCache = new LruCache<>(30);
    // Filled by loadCellData; until then getCellData returns null for every key.
    private Map<String, CellData> cellDataMap = new HashMap<>();
    private Gson gson;


    // Database name and schema version come from app resources; gson is created before
    // prepareDatabase runs, in case that step reads objects.
    private CalendarDatabase(Context context) {
        super(context, context.getString(StringIds.dbname), null, context.getResources().getInteger(IntegerIds.db_version));
        this.gson = new Gson();
        prepareDatabase();
    }

    // Returns null instead of throwing when no readable database can be opened, and logs a NULL_DB
    // event.
    public static CalendarDatabase getInstance(Context context) {
        if (instance == null) {
            CalendarDatabase db = new CalendarDatabase(context);
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            if (readableDatabase == null) {
                AppServices.INSTANCE.logEvent(context, "NULL_DB", null);
                return null;
            }
            instance = db;
        }
        return instance;
    }


    // Reads the first row with the exact _id from obj_store or obj_store_<panjika>; a missing row,
    // unparsable JSON or any query error gives null.
    private JSONObject queryObject(String key, String panjika) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT data FROM obj_store" + (TextUtils.isEmpty(panjika) ? "" : "_" + panjika) + " WHERE _id='" + key + "'", null);
            if (cursor.moveToFirst()) {
                String json = cursor.getString(0);
                try {
                    return new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (SQLiteDatabaseCorruptException e2) {
            AppServices.INSTANCE.logError(e2);
            return null;
        } catch (Exception e3) {
            AppServices.INSTANCE.logError(e3);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    // Goes through loadObject, so the cache is used, then converts the JSON back to text for Gson
    // to map onto the given type.
    public <T> T getObject(String key, String panjika, Class<T> type) {
        JSONObject obj = loadObject(key, panjika);
        return obj != null ? gson.fromJson(obj.toString(), type) : null;
    }

    // Only non-null results are cached, so a missing key is queried again on each call. A null
    // panjika makes the cache key end in "null", which keeps it apart from an empty panjika.
    public JSONObject loadObject(String key, String panjika) {
        String cacheKey = key + panjika;
        JSONObject cached = jsonCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        JSONObject loaded = queryObject(key, panjika);
        if (loaded != null) {
            jsonCache.put(cacheKey, loaded);
        }
        return loaded;
    }


    public CellData getCellData(String key) {
        return cellDataMap.get(key);
    }

    // Collects the array under key with an unchecked cast to T; a missing key or a non-array value
    // gives an empty list, and items read before an error stay in the list.
    public <T> List<T> readList(JSONObject duo, String key) {
        List<T> data = new ArrayList<>();
        try {
            JSONArray mArray = duo.getJSONArray(key);
            for (int i = 0; i < mArray.length(); i++) {
                data.add((T) mArray.get(i));
            }
        } catch (Exception e) {
        }
        return data;
    }

    // Reads every obj_tx row whose _id starts with the calendar system number followed by the
    // month padded to three digits. For example, calSystem 2 and month 7 give the prefix "2007".
    // Rows whose text cannot be decoded end the loop quietly, and the slots read so far are
    // returned.
    public List<LanvomexFlags> loadTimeSlots(int calSystem, int month) {
        List<LanvomexFlags> slots = new ArrayList<LanvomexFlags>();
        Cursor cursor = null;
        try {

            String key = calSystem + String.format(Locale.ENGLISH, "%03d", month) + "%";
            cursor = this.getReadableDatabase().rawQuery("SELECT _id,data FROM obj_tx  WHERE _id LIKE '" + key + "'", null);
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                LanvomexFlags slot = new LanvomexFlags();
                // Each character stores a value offset by 201 (index) or 200 (hours/minutes)
                char[] split = data.toCharArray();

                // For example, a first character with code 206 gives index 206 - 201 = 5.
                int idx = split[0];
                // A one-character value carries only an index and marks the slot as skipped;
                // longer values also need characters 1 and 2 for the duration.
                if (split.length == 1) {
                    slot.setSkipped(true);
                    idx = idx - 201;
                    slot.setIndex(idx);
                } else {
                    idx = idx - 201;
                    slot.setIndex(idx);
                    // Characters with codes 202 and 230 give (2 * 60 + 30) * 24 = 3600.
                    int dur = ((split[1] - 200) * 60 + (split[2] - 200)) * 24;
                    slot.setDuration(dur);
                }
                slots.add(slot);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return slots;
    }


    // Collects message ids for the given day keys from obj_store_day, adds those for the state and
    // state group from obj_store_static, and drops any id listed in excluded. When several day
    // rows carry an end time, eclipse or sankranti value, the row read last wins.
    public EventListWrap loadEvents(List<String> keys, String stateId, String stateGrpId, String[] excluded, String panjika) {
        List<String> exException = Arrays.asList(excluded);
        List<String> messages = new ArrayList<>();
        String endTime = null;
        EclipseInfo eclipseInfo = null;
        SangkrantiInfo sankrantiInfo = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // buildIds turns the keys into an IN list, so each key must match an _id exactly; no
        // patterns are used here.
        Cursor cursor = db.rawQuery("SELECT _id,data FROM obj_store_day" + (TextUtils.isEmpty(panjika) ? "" : "_" + panjika) + " WHERE _id in " + buildIds(keys), null);
        while (cursor.moveToNext()) {
            try {
                String data = cursor.getString(1);
                String msgId = cursor.getString(0);
                JSONObject duo = new JSONObject(data);
                Log.d("ECLIPSE", data);
                if (duo.has("m")) {
                    messages.addAll(readList(duo, "m"));
                }
                // The "e" field is optional; rows without it leave the previous endTime unchanged.
                try {
                    endTime = duo.getString("e");
                } catch (Exception ex) {
                }
                // Only rows whose id starts with "30" are read for an "ecl" object, and a
                // malformed one is ignored.
                if (msgId.startsWith("30")) {
                    try {
                        String eclipseJson = duo.getString("ecl");
                        Log.d("ECLIPSE", eclipseJson);
                        eclipseInfo = gson.fromJson(eclipseJson, EclipseInfo.class);
                    } catch (Exception ex2) {
                    }
                }
                // Rows whose id starts with "33" carry a type in "snk" and a two-character time in
                // "t".
                if (msgId.startsWith("33")) {
                    Log.d("SANKRANTI", "Data:" + data);
                    try {
                        int sType = duo.getInt("snk");
                        String timeS = duo.getString("t");
                        char[] split = timeS.toCharArray();
                        // Decoded like the slot durations in loadTimeSlots: characters 201 and 215
                        // give 1 * 60 + 15 = 75, and 75 * 24 = 1800.
                        int idx = (split[0] - 200) * 60 + (split[1] - 200);
                        int dur = idx * 24;

                        sankrantiInfo = new SangkrantiInfo(sType, dur);

                    } catch (Exception ex2) {
                        Log.d("SANKRANTI", "Err:" + ex2.toString());
                    }
                }

            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        cursor.close();
        // Both the state id and the state group id are matched exactly, so a state's messages and
        // its group's messages are both included.
        cursor = db.rawQuery("SELECT _id,data FROM obj_store_static WHERE _id='" + stateId + "' OR _id='" + stateGrpId + "'", null);
        while (cursor.moveToNext()) {
            try {
                messages.addAll(readList(new JSONObject(cursor.getString(1)), "m"));
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        cursor.close();
        // Filtering runs only when there are messages; an empty list is returned as it is.
        if (messages.size() > 0) {
            List<String> filtered = new ArrayList<>();
            for (String msg : messages) {
                if (!exException.contains(msg)) {
                    filtered.add(msg);
                }
            }
            return new EventListWrap(filtered, endTime, eclipseInfo, sankrantiInfo);
        }

        return new EventListWrap(messages, endTime, eclipseInfo, sankrantiInfo);
    }

    // Finds the smallest _id starting with "0" in the month table and counts all such ids. An
    // empty table gives a null key and a count of 0.
    public CalMeta loadMonthMeta(String panjika) {
        if (TextUtils.isEmpty(panjika)) {
            panjika = "";
        } else {
            panjika = "_" + panjika;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM obj_store_month" + panjika + " WHERE _id LIKE '0%' ORDER BY _id ASC LIMIT 1", null);
        String key = cursor.moveToFirst() ? cursor.getString(0) : null;
        Cursor cursor2 = db.rawQuery("SELECT COUNT(*) FROM obj_store_month" + panjika + " WHERE _id LIKE '0%'", null);
        int count = cursor2.moveToFirst() ? cursor2.getInt(0) : 0;
        cursor.close();
        cursor2.close();
        return new CalMeta(key, count);
    }

    // Returns the yid and mid of the last matching mhdtx row as count and total. The -404 sentinel
    // is still there only when no row matched, and in that case null is returned.
    public DayCounts findMhdRecord(int type, int month) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT yid,mid FROM mhdtx WHERE yid <=" + type + " AND yid>=" + month, null);
        DayCounts counts = new DayCounts();
        counts.count = -404;
        while (cursor.moveToNext()) {
            counts.count = cursor.getInt(0);
            counts.total = cursor.getInt(1);
        }
        cursor.close();
        if (counts.count == -404) {
            return null;
        }
        return counts;
    }

    // A null start record gives null instead of an empty list. Otherwise at most three rows with
    // yid at or above the start record's count are returned, in whatever order SQLite yields.
    public List<DayCounts> loadMhdRecordsAfter(DayCounts startRecord) {
        List<DayCounts> notifications = null;
        if (startRecord != null) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT yid,mid FROM mhdtx WHERE yid >=" + startRecord.count + " LIMIT 3", null);
            notifications = new ArrayList<>();
            while (cursor.moveToNext()) {
                DayCounts counts = new DayCounts();
                counts.count = cursor.getInt(0);
                counts.total = cursor.getInt(1);
                notifications.add(counts);
            }
            cursor.close();
        }
        return notifications;
    }

    // Builds the holiday list for the start date's year and the following year, keyed by year
    // through CalendarKeys. The result is cached per dashaIndex, so a different start date with
    // the same index returns the earlier list.
    public Holidays loadHolidays(Map<String, String> stateMap, Map<String, List<String>> stateReligion, String[] ctN, TitlesProvider holidayTitle, Calendar startDate, int dashaIndex) {
        if (cachedHolidays != null && dashaIndex == cachedHolidays.getPanjika()) {
            return cachedHolidays;
        }
        // Works on a clone so that adding a year does not change the caller's startDate.
        Calendar calendar = (Calendar) startDate.clone();
        String startKey = CalendarKeys.getInstance().yearKey(calendar.get(Calendar.YEAR));
        calendar.add(Calendar.YEAR, 1);
        String endKey = CalendarKeys.getInstance().yearKey(calendar.get(Calendar.YEAR));
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT _id,data FROM obj_store_holidays WHERE _id LIKE '" + startKey + "' OR _id LIKE '" + endKey + "' ORDER BY _id", null);
        int year = startDate.get(Calendar.YEAR);
        int dayOfYear = startDate.get(Calendar.DAY_OF_YEAR);
        // Entries store their date as text like "2024-03-15", and they are parsed in the device's
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        ArrayList<HolidayEntry> tuples = new ArrayList<>();
        int maxCount = 0;
        int count = 0;

        while (cursor.moveToNext()) {
            try {
                String data = cursor.getString(1);
                JSONObject duo = new JSONObject(data);
                JSONArray mArray = duo.getJSONArray("m");
                String dateString = duo.getString("d");
                Date date = sdf.parse(dateString);
                Calendar scrollCal = Calendar.getInstance();
                scrollCal.setTime(date);

                HolidayTitles titles = holidayTitle.titlesFor(scrollCal);

                // Both fields must be at or below those of the start date. With a start of day 100
                // of 2024, an entry on day 50 of 2024 counts, while one on day 200 of 2023 does
                // not.
                if (scrollCal.get(Calendar.YEAR) <= year && scrollCal.get(Calendar.DAY_OF_YEAR) <= dayOfYear) {
                    count++;
                }

                ArrayList<HolidayTuple> markers = new ArrayList<>();
                // maxCount ends as the largest number of markers on any single date.
                if (mArray.length() > maxCount) {
                    maxCount = mArray.length();
                }
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject marker = mArray.getJSONObject(i);
                    String objectKey = marker.getString("id");
                    // Uses the "data" table variant through the shared JSON cache, so repeated
                    // marker ids are not queried again.
                    CellData cellData = getObject(objectKey, "data", CellData.class);
                    JSONObject pils = marker.getJSONObject("pil");
                    Iterator<String> codes = pils.keys();
                    ArrayList<StateCode> stateCodes = new ArrayList<>();
                    while (codes.hasNext()) {
                        String code = codes.next();
                        String stateName = stateMap.get(code);
                        List<String> rels = stateReligion.get(code);
                        // Each pil value indexes into the religion list for that state code. A
                        // code missing from either map, or an index out of range, throws, and the
                        // whole date entry is then dropped by the catch below.
                        StateCode stateCode = new StateCode(stateName, rels.get(pils.getInt(code)));
                        stateCodes.add(stateCode);
                    }
                    // The label joins the CellData text with the ctN entry at its ct index, and an
                    // mn value of 1 sets the tuple's flag.
                    HolidayTuple holidayTuple = new HolidayTuple(cellData.getT() + " " + ctN[cellData.getCt()], stateCodes, cellData.getMn() == 1);
                    markers.add(holidayTuple);
                }
                HolidayEntry holidayEntry = new HolidayEntry(titles, dateString, markers);
                tuples.add(holidayEntry);
            } catch (Exception e) {
            }
        }
        // Stored before being returned, so the next call with the same dashaIndex gets this
        // object.
        cachedHolidays = new Holidays(count, tuples, maxCount, dashaIndex);
        cursor.close();
        return cachedHolidays;
    }

    // Quotes each key and joins the keys with commas. For example, ["a", "b"] gives "('a','b')".
    // The closing parenthesis is added only after the last key, so at least one key is needed for
    // the clause to be closed.
    private String buildIds(List<String> keys) {
        StringBuilder inBuffer = new StringBuilder();
        inBuffer.append("(");
        int index = 0;
        int limit = keys.size() - 1;
        for (String key : keys) {
            inBuffer.append("'");
            inBuffer.append(key);
            inBuffer.append("'");
            String token = index == limit ? ")" : ",";
            inBuffer.append(token);
            index++;
        }
        return inBuffer.toString();
    }

    // Same as queryDayObjects without an exact day id.
    public Map<String, JSONObject> loadDayObjects(String sk, String mk, String panjika) {
        return queryDayObjects(sk, mk, null, panjika);
    }

    // Returns the "d" date strings, not names, of holiday rows in this year and the next where the
    // state code appears with a pil value of 0. The code comparison ignores case. A date is added
    // once for each matching marker, so it can appear more than once.
    public List<String> findHolidayNames(String stateCode) {
        List<String> dates = new ArrayList<>();
        Calendar startDate = CalendarUtil.getDefaultCalendar();
        String startKey = CalendarKeys.getInstance().yearKey(startDate.get(Calendar.YEAR));
        startDate.add(Calendar.YEAR, 1);
        String endKey = CalendarKeys.getInstance().yearKey(startDate.get(Calendar.YEAR));
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT _id,data FROM obj_store_holidays WHERE _id LIKE '" + startKey + "' OR _id LIKE '" + endKey + "' ORDER BY _id", null);
        while (cursor.moveToNext()) {
            try {
                String data = cursor.getString(1);
                JSONObject duo = new JSONObject(data);
                JSONArray mArray = duo.getJSONArray("m");
                String date = duo.getString("d");
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject marker = mArray.getJSONObject(i);
                    JSONObject pils = marker.getJSONObject("pil");
                    Iterator<String> codes = pils.keys();
                    List<StateCode> stateCodes = new ArrayList<>();
                    while (codes.hasNext()) {
                        String code = codes.next();
                        if (stateCode.equalsIgnoreCase(code) && pils.getInt(code) == 0) {
                            dates.add(date);
                            // Stops scanning this marker's codes once the state has matched, so
                            // one marker adds the date at most once.
                            break;
                        }
                    }

                }
            } catch (Exception e) {
            }

        }
        cursor.close();
        return dates;
    }


    // sk and mk are LIKE patterns, and dk, when given, must match exactly. obj_store_static rows
    // matching mk are put after the day rows, so a static row with the same _id replaces the day
    // row in the map.
    public Map<String, JSONObject> queryDayObjects(String sk, String mk, String dk, String panjika) {
        if (TextUtils.isEmpty(panjika)) {
            panjika = "";
        } else {
            panjika = "_" + panjika;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(TextUtils.isEmpty(dk) ? "SELECT _id,data FROM obj_store_day" + panjika + " WHERE _id LIKE '" + sk + "' OR _id LIKE '" + mk + "'"
                : "SELECT _id,data FROM obj_store_day" + panjika + " WHERE _id LIKE '" + sk + "' OR _id LIKE '" + mk + "' OR _id ='" + dk + "'", null);
        Map<String, JSONObject> objs = new HashMap<String, JSONObject>();
        while (cursor.moveToNext()) {
            try {
                objs.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        cursor.close();
        cursor = db.rawQuery("SELECT _id,data FROM obj_store_static WHERE _id LIKE '" + mk + "'", null);
        while (cursor.moveToNext()) {
            try {
                objs.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        cursor.close();
        return objs;
    }

    // Same source and filtering as the message part of loadEvents, but for a single exact day id
    // and one exact static id, with no end time or extra info.
    public List<String> loadDayMessages(String dayKey, String mk, String[] excluded, String panjika) {
        List<String> exException = Arrays.asList(excluded);
        List<String> messages = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id,data FROM obj_store_day" + (TextUtils.isEmpty(panjika) ? "" : "_" + panjika) + " WHERE _id='" + dayKey + "'", null);
        while (cursor.moveToNext()) {
            try {
                messages.addAll(readList(new JSONObject(cursor.getString(1)), "m"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        cursor.close();
        cursor = db.rawQuery("SELECT _id,data FROM obj_store_static WHERE _id='" + mk + "'", null);
        while (cursor.moveToNext()) {
            try {
                messages.addAll(readList(new JSONObject(cursor.getString(1)), "m"));
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        cursor.close();
        if (messages.size() > 0) {
            List<String> filtered = new ArrayList<>();
            for (String msg : messages) {
                if (!exException.contains(msg)) {
                    filtered.add(msg);
                }
            }
            return filtered;
        }
        return messages;
    }

    // Same as queryDaysByIds without an extra exact day id.
    public Map<String, JSONObject> loadStaticDays(String panjika, String[] dayKeys, String[] messageKeys) {
        return queryDaysByIds(panjika, dayKeys, messageKeys, null);
    }

    // Reads the first two entries of dayKeys and of messageKeys as LIKE patterns, so both arrays
    // need at least two elements. Static rows are merged last and win on equal ids.
    public Map<String, JSONObject> queryDaysByIds(String panjika, String[] dayKeys, String[] messageKeys, String dayKey) {
        if (TextUtils.isEmpty(panjika)) {
            panjika = "";
        } else {
            panjika = "_" + panjika;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (TextUtils.isEmpty(dayKey)) {
            cursor = db.rawQuery("SELECT _id,data FROM obj_store_day" + panjika + " WHERE _id LIKE '" + dayKeys[0] + "' OR _id LIKE '" + dayKeys[1] + "'", null);
        } else {
            cursor = db.rawQuery("SELECT _id,data FROM obj_store_day" + panjika + " WHERE _id LIKE '" + dayKeys[0] + "' OR _id LIKE '" + dayKeys[1] + "' OR _id ='" + dayKey + "'", null);
        }

        Map<String, JSONObject> objs = new HashMap<String, JSONObject>();
        while (cursor.moveToNext()) {
            try {
                objs.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        cursor.close();
        cursor = db.rawQuery("SELECT _id,data FROM obj_store_static WHERE _id LIKE '" + messageKeys[0] + "' OR _id LIKE '" + messageKeys[1] + "'", null);
        while (cursor.moveToNext()) {
            try {
                objs.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        cursor.close();
        return objs;
    }

    // Puts every obj_store_data row whose _id starts with "D" into the map by its id. The map is
    // not cleared first, so ids already loaded stay and re-read ids are overwritten. Rows that
    // Gson maps to null are skipped.
    public void loadCellData() {
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT _id,data FROM obj_store_data WHERE _id LIKE 'D%'", null);
        while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            String json = cursor.getString(1);
            CellData cd = gson.fromJson(json, CellData.class);
            if (cd != null) {
                cellDataMap.put(key, cd);
            }
        }
        cursor.close();
    }


    // Updates or inserts one mhdtx row per record, keyed by its limit field, with yid and mid
    // taken from count and total. Everything runs in one transaction, and any failure rolls back
    // all records and returns false.
    public boolean saveMhdRecords(List<DayCounts> notifications) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DayCounts notification : notifications) {
                String cmd;
                Cursor cursor = db.rawQuery(cmd = "SELECT * FROM mhdtx WHERE _id=" + notification.limit, null);
                if (cursor.moveToNext()) {
                    cmd = "UPDATE mhdtx SET yid=" + (notification.count) + ",mid=" + notification.total + " WHERE _id=" + notification.limit + "";
                } else {
                    cmd = "INSERT INTO mhdtx (_id, yid,mid) VALUES(" + (notification.limit) + "," + notification.count + "," + notification.total + ")";
                }
                cursor.close();
                // rawQuery only compiles the statement; moveToFirst is what makes Android run it,
                // so without that call the UPDATE or INSERT would not take effect.
                cursor = db.rawQuery(cmd, null);
                cursor.moveToFirst();
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        } catch (Exception e) {
            db.endTransaction();
            return false;
        }
    }


    // Upserts every tuple of every schema into its named table in one transaction, binding _id, _v
    // and data as parameters. On failure the transaction is rolled back and the exception is
    // passed on, and the caches are left as they were.
    public boolean applySync(DBSync sync) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < sync.upd.size(); i++) {
                DBSchema schema = sync.upd.get(i);
                int t = 0;

                while (t < schema.tups.size()) {
                    DBObject tup = schema.tups.get(t);
                    String cmd = "INSERT OR REPLACE INTO " + quoteIdentifier(schema.tbl) + " (_id, _v, data)   VALUES (?, ?, ?);";
                    db.execSQL(cmd, new Object[]{String.valueOf(tup._id), tup._v, String.valueOf(tup.data)});
                    t++;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e2) {
            db.endTransaction();
            throw e2;
        }
        // the loaders' caches would keep answering with the rows from before the sync
        jsonCache.evictAll();
        // Reloads CellData right after the sync, so getCellData sees the new rows without waiting
        // for another call.
        loadCellData();
        // Cleared instead of rebuilt; the next loadHolidays call reads the database again.
        cachedHolidays = null;
        return true;
    }

    // Wraps the name in double quotes and doubles any inner quote, so my"tbl becomes "my""tbl" and
    // the name is read as one identifier.
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
