/*
 * Reads per-day rule entries from database records whose keys come from
 * HolidayDateParser.buildCodes for the given day. Each record has a start date "f" and a list "l"
 * indexed by the day's offset from that start. An entry is a one- or three-character string whose
 * characters encode numbers offset from 200. getRulesForMonth gathers the end-rule entries for one
 * day from every matching record without repeats, while getRuleForDay returns the first start rule
 * found under type "rshx".
 */
package app.bitmap;

import app.calendar.store.CalendarDatabase;
import app.lanvomex.model.LanvomexFlags;
import holiday.parse.HolidayDateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HijriRuleParser {

    private static final HijriRuleParser instance = new HijriRuleParser();;

    private HijriRuleParser() {

    }

    /**
     * A one-character entry is marked skipped with index c - 200; otherwise it needs at least
     * three characters, and characters 205, 202 and 210 give index 5 and duration (2 * 60 + 10) *
     * 24 = 3120.
     */
    private LanvomexFlags parseStartRule(String node) {
        LanvomexFlags pd = new LanvomexFlags();
        char chars[] = node.toCharArray();
        int c0 = chars[0];
        if (chars.length == 1) {
            pd.setSkipped(true);
            pd.setIndex(c0 - 200);
        } else {
            pd.setIndex(c0 - 200);
            pd.setDuration(((chars[1] - 200) * 60 + (chars[2] - 200)) * 24);
        }
        return pd;
    }

    private LanvomexFlags parseEndRule(String node) {
        LanvomexFlags pd = new LanvomexFlags();
        char chars[] = node.toCharArray();
        // Index is offset from 201 rather than 200, so 205 gives 4; the duration is decoded as in
        // parseStartRule.
        int c0 = chars[0] - 201;
        if (chars.length == 1) {
            pd.setSkipped(true);
            pd.setIndex(c0);
        } else {
            pd.setIndex(c0);
            pd.setDuration(((chars[1] - 200) * 60 + (chars[2] - 200)) * 24);
        }
        return pd;
    }

    public static HijriRuleParser getInstance() {
        return instance;
    }

    /**
     * Works on the single day in cal; only one day's list from each record is read.
     */
    public List<LanvomexFlags> getRulesForMonth(Calendar cal, CalendarDatabase database, String type) {
        List<LanvomexFlags> pdList = new ArrayList<>();
        Set<String> fetchedDays = new HashSet<>();
        for (String code : HolidayDateParser.getInstance().buildCodes((Calendar) cal.clone())) {
            JSONObject object = database.loadObject(code, type);
            if (object != null) {
                try {
                    String dateStr = object.getString("f");
                    Calendar startCal = HolidayDateParser.getInstance().parseDate(dateStr);
                    // Only day-of-month is compared, so a record that starts later in the month,
                    // or in an earlier month on a higher date, gives a negative index and is
                    // skipped.
                    int dayIndex = cal.get(Calendar.DAY_OF_MONTH) - startCal.get(Calendar.DAY_OF_MONTH);
                    // The key depends only on cal, so entries are de-duplicated by index alone;
                    // the first record in buildCodes order wins.
                    String lookUpKey = 'D' + "" + cal.get(Calendar.YEAR)+'-'+cal.get(Calendar.MONTH)+'-'+cal.get(Calendar.DAY_OF_MONTH);
                    if (dayIndex < 0) {
                        continue;
                    }
                    JSONArray dataSet = object.getJSONArray("l");
                    JSONArray dayRules = dataSet.getJSONArray(dayIndex);
                    for (int k = 0; k < dayRules.length(); k++) {
                        String dayRule = dayRules.getString(k);
                        LanvomexFlags pd = parseEndRule(dayRule);
                        String uniqueDayKey = lookUpKey+'-'+pd.getIndex();
                        if (!fetchedDays.contains(uniqueDayKey)){
                            pdList.add(pd);
                            fetchedDays.add(uniqueDayKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pdList;
    }
    /**
     * A failing record moves on to the next code; null means no record gave an entry.
     */
    public LanvomexFlags getRuleForDay(Calendar cal, CalendarDatabase database) {
        for (String code : HolidayDateParser.getInstance().buildCodes((Calendar) cal.clone())) {
            JSONObject object = database.loadObject(code, "rshx");
            if (object != null) {
                try {
                    String dateStr = object.getString("f");
                    Calendar startCal = HolidayDateParser.getInstance().parseDate(dateStr);
                    int dayIndex = cal.get(Calendar.DAY_OF_MONTH) - startCal.get(Calendar.DAY_OF_MONTH);
                    if (dayIndex < 0) {
                        continue;
                    }
                    JSONArray dataSet = object.getJSONArray("l");
                    String dayRule = dataSet.getString(dayIndex);
                    return parseStartRule(dayRule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
