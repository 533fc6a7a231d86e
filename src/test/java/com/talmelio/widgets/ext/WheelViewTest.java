/*
 * Drives WheelView with synthetic touch events and checks which item it settles on and what its
 * scrolling listener reports. wheel builds a measured and laid-out ten-item wheel whose listener
 * appends the current item to finished on each scroll finish. drag moves the finger by a number of
 * row heights and idles the main looper for a second so the settling scroll completes. time grows
 * by 500 ms per event and carries on across calls within a test.
 */
package com.talmelio.widgets.ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.talmelio.widgets.ext.wheel.ArrayWheelAdapter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
  private final List<Integer> finished = new ArrayList<>();
  private long time;

  private WheelView wheel(boolean cyclic, int item) {
    WheelView w = new WheelView(RuntimeEnvironment.getApplication(), null);
    w.setViewAdapter(new ArrayWheelAdapter<>(RuntimeEnvironment.getApplication(),
        new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
    w.setCyclic(cyclic);
    w.setCurrentItem(item);
    // Width is fixed at 200 and height left unspecified, so the wheel picks its own height, which
    // layout then uses.
    w.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    w.layout(0, 0, 200, w.getMeasuredHeight());
    w.addScrollingListener(new WheelScrollListener() {
      public void onScrollingStarted(WheelView wheel) {}
      public void onScrollingFinished(WheelView wheel) { finished.add(wheel.getCurrentItem()); }
    });
    return w;
  }

  private void touch(WheelView w, int action, float y) {
    time += 500; // slow moves: no fling
    w.onTouchEvent(MotionEvent.obtain(0, time, action, 100, y, 0));
  }

  // Moves the finger by rows (negative: up, towards later items), lifts it and lets the wheel settle.
  private void drag(WheelView w, float rows) {
    // y is the wheel's vertical centre and h the height of a row, taken from the first laid-out
    // child.
    float y = w.getHeight() / 2f, h = w.getChildAt(0).getHeight();
    touch(w, MotionEvent.ACTION_DOWN, y);
    touch(w, MotionEvent.ACTION_MOVE, y + rows * h / 2);
    touch(w, MotionEvent.ACTION_MOVE, y + rows * h);
    touch(w, MotionEvent.ACTION_UP, y + rows * h);
    // One second of looper time lets the settling scroll end and the finish callback fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  @Test
  public void dragSettlesOnTheNearestItemAndStopsAtTheEnds() {
    WheelView w = wheel(false, 4);
    // From item 4, 2.3 rows up reaches 6.3, which settles on the nearest item, 6.
    drag(w, -2.3f);
    assertEquals(6, w.getCurrentItem());
    // Five more rows would reach 11, but a non-cyclic wheel stops at its last item, 9.
    drag(w, -5f);
    assertEquals(9, w.getCurrentItem());
    assertEquals(List.of(6, 9), finished);
  }

  @Test
  public void cyclicWheelWrapsAndATapCentresTheTappedRow() {
    WheelView w = wheel(true, 0);
    // 1.4 rows down from 0 comes to -1.4, which settles on -1 and wraps to 9 on a cyclic wheel.
    drag(w, 1.4f);
    assertEquals(9, w.getCurrentItem());
    drag(w, 0f); // a tap on the centre row moves nothing
    // Two rows below the centre; from 9, two items on in a cyclic wheel is 1.
    float below = w.getHeight() / 2f + 2 * w.getChildAt(0).getHeight();
    touch(w, MotionEvent.ACTION_DOWN, below);
    touch(w, MotionEvent.ACTION_UP, below);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(1, w.getCurrentItem());
    // The centre tap added no entry, so finished holds only the two scrolls that moved the wheel.
    assertEquals(List.of(9, 1), finished);
  }
}
