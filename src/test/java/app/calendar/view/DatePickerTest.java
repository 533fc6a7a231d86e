/*
 * Drives the two-way date picker through simulated touch gestures on its six wheels, which are
 * found by id inside a plain FrameLayout. The layout has to be measured and laid out before any
 * gesture, because pick reads the heights of the wheel and its rows. Setting the Gregorian wheels
 * should move the Bengali wheels to the matching date, and moving a Bengali wheel should move the
 * Gregorian wheels back.
 */
package app.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatTextView;
import com.talmelio.basecal.ViewIds;
import com.talmelio.widgets.ext.WheelView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
  private final FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
  /**
   * Event time keeps increasing across every gesture, so each new event is later than the one
   * before it, including across picks.
   */
  private long time;

  private WheelView wheel(int id) {
    return (WheelView) root.findViewById(id);
  }

  // Selects an item as a user would: the wheel is set, then dragged a row down and back and let go.
  private void pick(int id, int item) {
    WheelView w = wheel(id);
    w.setCurrentItem(item);
    // The gesture starts at the wheel's vertical middle and moves by the height of one row.
    float y = w.getHeight() / 2f, h = w.getChildAt(0).getHeight();
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    float[] ys = {y, y + h, y, y}; // down a row and back
    for (int i = 0; i < 4; i++) {
      // The down time is 0, x is 10 and the meta state is 0; only the action, the y position and
      // the advancing time change from one event to the next.
      w.onTouchEvent(MotionEvent.obtain(0, time += 500, actions[i], 10, ys[i], 0));
    }
    // Two seconds of idle main looper let the scroll settle, so the picker's listeners run before
    // the next assertion.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void englishWheelsGiveTheBengaliDateAndBengaliWheelsTheEnglishDate() {
    Context ctx = RuntimeEnvironment.getApplication();
    for (int id : new int[] {ViewIds.bnday, ViewIds.bnmonth, ViewIds.bnyear, ViewIds.eday, ViewIds.emonth, ViewIds.eyear}) {
      WheelView w = new WheelView(ctx, null);
      w.setId(id);
      root.addView(w);
    }
    AppCompatTextView result = new AppCompatTextView(ctx);
    result.setId(ViewIds.dateresult);
    root.addView(result);
    DatePicker picker = new DatePicker(root, ctx, 1874, 2174, true); // Bengali 1281-1580, as the converter sets it up
    picker.setMinYear(1281);
    picker.init();
    // Measured 400 pixels wide and laid out, so the wheels have heights and their rows have
    // children.
    root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    root.layout(0, 0, 400, root.getMeasuredHeight());

    // Wheel items are offsets from the minimum year: 2024 minus 1874 gives item 150.
    pick(ViewIds.eyear, 2024 - 1874);
    // Months are zero-based, so item 3 is April.
    pick(ViewIds.emonth, 3);
    pick(ViewIds.eday, 14 - 1); // 14 April 2024 is 1 Boishakh 1431
    // The Bengali wheels are zero-based too: day 1 is item 0, Boishakh is item 0, and 1431 minus
    // 1281 gives item 150.
    assertEquals(0, wheel(ViewIds.bnday).getCurrentItem());
    assertEquals(0, wheel(ViewIds.bnmonth).getCurrentItem());
    assertEquals(1431 - 1281, wheel(ViewIds.bnyear).getCurrentItem());

    pick(ViewIds.bnmonth, 9); // 1 Magh 1431 is 15 January 2025
    assertEquals(2025 - 1874, wheel(ViewIds.eyear).getCurrentItem());
    assertEquals(0, wheel(ViewIds.emonth).getCurrentItem());
    assertEquals(15 - 1, wheel(ViewIds.eday).getCurrentItem());
  }
}
