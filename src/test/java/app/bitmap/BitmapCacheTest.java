/*
 * Checks, under Robolectric, three things about the bitmap cache: a drawable asked for at 100 by
 * 80 comes back as an 80 by 80 square, a repeated request returns the same object, and the rounded
 * variant with the flag set is 72 pixels wide.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import com.talmelio.basecal.DrawableIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
  @Test
  public void squareOfTheSmallerSideKeptInMemory() {
    Context ctx = RuntimeEnvironment.getApplication();
    Bitmap plain = BitmapCache.getInstance().getBitmap(ctx, DrawableIds.home_grad_blue, 100, 80);
    assertEquals(80, plain.getWidth());
    assertEquals(80, plain.getHeight());
    // assertSame rather than assertEquals: the second call has to return the object held in
    // memory, not a fresh decode.
    assertSame(plain, BitmapCache.getInstance().getBitmap(ctx, DrawableIds.home_grad_blue, 100, 80));
    assertEquals(72, BitmapCache.getInstance().getRoundedBitmap(ctx, DrawableIds.home_grad_blue, 100, 80, true).getWidth());
  }
}
