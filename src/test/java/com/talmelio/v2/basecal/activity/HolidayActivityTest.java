/*
 * Checks the holiday list screen against a store seeded with five holidays in the current and next
 * year. The test inserts raw rows, starts the activity with its background load run inline, then
 * reads back what the adapter binds. It checks the date order and the current index, then the row
 * title for 26 January, then how the state filter dialog and the category filter narrow the list.
 * A second test measures a standalone row whose holiday name holds one very long word. The field
 * `list` is set inside the first test, and both helpers read it, so they only work after that
 * point.
 */
package com.talmelio.v2.basecal.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calendar.CalendarUtil;
import app.calendar.lunar.CalendarFormatter;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v3.basecal.widgets.HolidayAdapter;
import com.talmelio.v3.basecal.widgets.HolidayItemView;
import holiday.data.HolidayEntry;
import holiday.data.HolidayTitles;
import holiday.data.HolidayTuple;
import holiday.data.StateCode;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HolidayActivityTest {
  /**
   * Set once the activity is up, then read by `shown()` and the `filter()` helper through the
   * adapter.
   */
  private RecyclerView list;

  /**
   * Reads every adapter position, not only the rows on screen, by creating and binding a fresh
   * holder for each index and collecting the bound entry's date string, so the result follows
   * adapter order.
   */
  private List<String> shown() {
    List<String> dates = new ArrayList<>();
    HolidayAdapter adapter = (HolidayAdapter) list.getAdapter();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      HolidayAdapter.HolidayViewHolder holder = adapter.onCreateViewHolder(list, 0);
      adapter.onBindViewHolder(holder, i);
      dates.add(((HolidayItemView) holder.itemView).data.getEDate());
    }
    return dates;
  }

  /** Switches on the named states only (the filter keeps at least one on), then OK. */
  private void filter(HolidayActivity activity, String... states) {
    shadowOf(activity).clickMenuItem(ViewIds.action_filter);
    ViewGroup switches = ShadowDialog.getLatestDialog().findViewById(ViewIds.switch_filters);
    // Two passes: first the named states are switched on, then every other switch is switched off.
    // Because a named switch is already on before any other goes off, the rule that keeps one
    // switch on never blocks an uncheck.
    for (int on = 1; on >= 0; on--) {
      for (int i = 0; i < switches.getChildCount(); i++) {
        CompoundButton s = (CompoundButton) switches.getChildAt(i);
        // A switch changes only when its membership in `states` matches the pass: on in pass 1 for
        // named ones, off in pass 0 for the rest.
        if (asList(states).contains(s.getText().toString()) == (on == 1)) s.setChecked(on == 1);
      }
    }
    ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_ok).performClick();
  }

  @Test
  public void listsInDateOrderFromTheFirstUpcomingAndFilters() throws Exception {
    // Starts from an empty store so only the rows below are listed.
    CalendarDatabase db = CalendarDatabaseTest.freshStore(RuntimeEnvironment.getApplication());
    // `y` is the current year and `n` is the next, both as strings that key and date the rows
    // below.
    String y = "" + CalendarUtil.getDefaultCalendar().get(Calendar.YEAR), n = "" + (Integer.parseInt(y) + 1);
    // Two holiday records, D1 and D2, and five dated rows inserted out of date order. D1 falls on
    // y-01-01 (IN), n-01-26 (IN and WB) and n-08-15 (IN). D2 falls on n-03-10 (two entries, WB and
    // TR) and on n-10-02, which has no state entries at all.
    String[][] rows = {{"obj_store_data", "D1", "{\"t\":\"Republic Day\",\"ct\":0}"}, {"obj_store_data", "D2", "{\"t\":\"Puja\",\"ct\":1,\"mn\":1}"},
        {"obj_store_holidays", n + "0815", "{\"d\":\"" + n + "-08-15\",\"m\":[{\"id\":\"D1\",\"pil\":{\"IN\":0}}]}"},
        {"obj_store_holidays", y + "0101", "{\"d\":\"" + y + "-01-01\",\"m\":[{\"id\":\"D1\",\"pil\":{\"IN\":0}}]}"},
        {"obj_store_holidays", n + "1002", "{\"d\":\"" + n + "-10-02\",\"m\":[{\"id\":\"D2\",\"pil\":{}}]}"},
        {"obj_store_holidays", n + "0126", "{\"d\":\"" + n + "-01-26\",\"m\":[{\"id\":\"D1\",\"pil\":{\"IN\":0,\"WB\":0}}]}"},
        {"obj_store_holidays", n + "0310", "{\"d\":\"" + n + "-03-10\",\"m\":[{\"id\":\"D2\",\"pil\":{\"WB\":1}},{\"id\":\"D2\",\"pil\":{\"TR\":1}}]}"}};
    for (String[] r : rows) {
      // Each row is table, key, then JSON, with a fixed 1 in the middle column, bound as
      // parameters so the JSON quotes need no escaping.
      db.getWritableDatabase().execSQL("INSERT INTO " + r[0] + " VALUES (?, 1, ?)", new Object[] {r[1], r[2]});
    }
    // Runs AsyncTask work inline on the calling thread, so the holiday load has finished by the
    // time setup returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class).setup().get();
    // Lets posted main-thread work, such as the scroll to the current row, run before anything is
    // read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    list = activity.findViewById(ViewIds.holiday_cycle);
    HolidayAdapter adapter = (HolidayAdapter) list.getAdapter();

    // Sorted by date, whatever the insertion order was.
    assertEquals(asList(y + "-01-01", n + "-01-26", n + "-03-10", n + "-08-15", n + "-10-02"), shown());
    assertEquals(1, adapter.getCurrentIndex()); // the first after today
    HolidayAdapter.HolidayViewHolder row = adapter.onCreateViewHolder(list, 0);
    adapter.onBindViewHolder(row, 1);
    Calendar day = CalendarUtil.getDefaultCalendar();
    // Calendar months are zero-based, so 0 is January.
    day.set(Integer.parseInt(n), 0, 26);
    CalendarFormatter dayView = new CalendarFormatter(activity, day); // the day view's title for that day
    // The bottom-left title is the padded tithi, the secondary month and the Vikram year, joined
    // by spaces, for 26 January of next year.
    assertEquals(dayView.getPaddedTithi() + " " + dayView.getSecondaryMonth() + " " + dayView.getVikramYear(),
        ((HolidayItemView) row.itemView).data.getTitles().getBottomLeft());
    // The list is scrolled so that the current row is the first one visible.
    assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

    filter(activity, "West Bengal");
    // Only the two rows with a WB entry remain: D1 on 26 January and D2 on 10 March.
    assertEquals(asList(n + "-01-26", n + "-03-10"), shown());
    assertEquals(0, adapter.getCurrentIndex()); // the upcoming 26 January is the first row now
    filter(activity, "India");
    // The rows with an IN entry. The current-year 1 January row still comes before the upcoming
    // one, so the current index goes back to 1.
    assertEquals(asList(y + "-01-01", n + "-01-26", n + "-08-15"), shown());
    assertEquals(1, adapter.getCurrentIndex());
    filter(activity, "India", "West Bengal", "Tripura", "Bangladesh"); // all on: no filter, the stateless day too
    // With every switch on, the n-10-02 row, which has no state entries, is listed again.
    assertEquals(5, adapter.getItemCount());
    assertEquals(1, adapter.getCurrentIndex());
    adapter.filter(false, asList("Optional holiday")); // by category (the other app codes)
    // Only 10 March is left, the one row whose state entries carry the value 1. The October D2 row
    // has none.
    assertEquals(asList(n + "-03-10"), shown());
  }

  @Test
  public void aHolidayNameWithAWordWiderThanTheRowIsWrapped() {
    HolidayItemView row = new HolidayItemView(RuntimeEnvironment.getApplication(), 1);
    row.setData(new HolidayEntry(new HolidayTitles("", "", "", "", ""), "2026-01-01",
        asList(new HolidayTuple("W".repeat(300) + " Public holiday", asList(new StateCode("India", "Public holiday")), false))));
    // Measure specs of 0 are UNSPECIFIED with size 0, so the row falls back to its own width, and
    // the 300-character word is wider than that.
    row.measure(0, 0);
    // The long word cannot fit on one line, so the first sub-item's text is split over at least
    // two lines.
    assertTrue(row.getSubItems().get(0).getLines().size() >= 2);
  }
}
