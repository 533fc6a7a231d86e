package com.talmelio.basecal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import app.almanac.LanvomexBuilder;
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.settings.keys.CalendarKeys;
import java.util.Calendar;

/**
 * The rows a start needs, as its input (a fresh install's store is empty): the month records of the
 * seven years around today that the home screen's regional date reads. Each holds the regional day
 * of its first cell ("s": the tithi at sunrise on the 1st, from the app's own almanac at the base
 * place, less the 1st's weekday) and a 30-day month ("t": 30 - 28).
 */
public final class StoreInput {
  private StoreInput() {
  }

  public static void months(Context context) {
    SQLiteDatabase db = CalendarDatabase.getInstance(context).getWritableDatabase();
    double lat = Double.parseDouble(context.getString(R.string.base_lattitude));
    double lon = Double.parseDouble(context.getString(R.string.base_longitude));
    Calendar month = CalendarUtil.getDefaultCalendar();
    month.set(month.get(Calendar.YEAR) - 3, Calendar.JANUARY, 1, 0, 0, 0);
    for (int i = 0; i < 84; i++, month.add(Calendar.MONTH, 1)) {
      int tithi = LanvomexBuilder.getLanvomexData(month, lat, lon).getTithi().getIndex() + 1;
      String id = CalendarKeys.getInstance().getPrimaryMonthKey(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
      db.execSQL("INSERT OR REPLACE INTO obj_store_month VALUES (?, 1, ?)",
          new Object[] {id, "{\"s\":" + (tithi - month.get(Calendar.DAY_OF_WEEK) + 1) + ",\"t\":2}"});
    }
  }
}
