/*
 * Runs the photo widget end to end under native graphics. setUp creates a fresh store with today's
 * month row, agrees to the terms, and makes async tasks and WorkManager run synchronously, then
 * creates one widget whose id every helper uses. configure opens the configure activity, adds a
 * red and then a blue photo through the cropper, and the tests confirm with add_button before
 * reading back the stored JSON and the bitmap the widget host shows. The tests then check
 * rendering, the controls overlay, next and previous stepping, the watermark, deletion and a crop
 * that cannot be read.
 */
package com.talmelio.basecal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import app.common.json.JsonHelper;
import app.model2.PicgetSource;
import app.settings.AppPreferences;
import app.settings.StringIds;
import app.settings.keys.CalendarKeys;
import app.widget.draw.WidgetBitmapRenderer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PicgetTest.RealMedia.class)
public class PicgetTest {
  /** Robolectric's own MediaStore shadow gives a blank bitmap in native graphics: this one decodes the picture. */
  @Implements(MediaStore.Images.Media.class)
  public static class RealMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws Exception {
      // Try-with-resources closes the stream once it is decoded; a null stream or a bad image
      // leaves the decode result to the caller.
      try (InputStream in = cr.openInputStream(uri)) {
        return BitmapFactory.decodeStream(in);
      }
    }
  }

  private final Context ctx = RuntimeEnvironment.getApplication();
  /**
   * The shadow acts as the widget host, creating the widget and giving back the views it was last
   * updated with.
   */
  private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));
  private final WidgetBitmapRenderer renderer = WidgetBitmapRenderer.getInstance();
  /**
   * The widget id from setUp; the configure intent, the stored config and the picgets_ folder are
   * all keyed by it.
   */
  private int id;

  @Before
  public void setUp() throws Exception {
    CalendarDatabase db = CalendarDatabaseTest.freshStore(ctx); // today's almanac row, as in WidgetsTest
    Calendar c = CalendarUtil.getCalendarForRegion(ctx.getString(StringResources.default_country));
    // The row is keyed by the year and month of the default country's calendar, so the widget's
    // date lookup finds it.
    db.getWritableDatabase().execSQL("INSERT INTO obj_store_month VALUES (?, 1, ?)",
        new Object[] {CalendarKeys.getInstance().getPrimaryMonthKey(c.get(Calendar.YEAR), c.get(Calendar.MONTH)), "{\"s\":16,\"t\":2}"});
    AppPreferences.getInstance().saveTermsAgree(ctx, true);
    PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(StringIds.key_pref_panjika), "1").commit();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Async tasks run inline on the calling thread, so their results exist once a click returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    SynchronousExecutor sync = new SynchronousExecutor(); // BUILD-RECIPE pitfall 11
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    // WorkManager runs its work synchronously through this delegate, so widget updates finish
    // before the assertions read them.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, config, new WorkManagerTaskExecutor(sync), true));
    // Creating the widget through the host gives the id that every later step uses.
    id = host.createWidget(BongPicget.class, LayoutIds.bong_picget);
  }

  /** A photo of one colour, picked in the cropper stand-in. */
  private void addPhoto(Activity screen, int colour) throws Exception {
    Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
    b.eraseColor(colour);
    // The file name includes the colour, so the red and blue photos are written to separate files.
    File f = new File(ctx.getCacheDir(), "photo" + colour + ".png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The click starts the cropper for a result; its intent is taken from the shadow below.
    screen.findViewById(R.id.add_image_button).performClick();
    ShadowActivity s = shadowOf(screen);
    Intent crop = s.getNextStartedActivityForResult().intent;
    CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
    Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
    // The cropper's own image pick is answered with the file's URI, as a picker app would answer
    // it.
    shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    // The cropper's result code and intent are passed back to the configure screen, which is the
    // step where the photo gets added.
    s.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the file name is the time
  }

  private BongPicgetConfigureActivity configure() throws Exception {
    BongPicgetConfigureActivity a = Robolectric.buildActivity(BongPicgetConfigureActivity.class,
        new Intent(ctx, BongPicgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    // Red goes in first and blue second, so blue is the last photo added.
    addPhoto(a, Color.RED);
    addPhoto(a, Color.BLUE);
    return a;
  }

  private PicgetSource stored() {
    // loadWidgetConfig returns the widget's JSON, which is parsed into PicgetSource.
    return new JsonHelper().fromJson(BongPicgetConfigureActivity.loadWidgetConfig(ctx, id), PicgetSource.class);
  }

  private Bitmap shown() {
    // The bitmap currently set on the widget's picget ImageView, as the host last received it.
    return ((BitmapDrawable) ((ImageView) host.getViewFor(id).findViewById(ViewIds.picget)).getDrawable()).getBitmap();
  }

  /** The photo's colour at the picture's centre: red or blue (darkened by the controls' overlay or not). */
  private static boolean red(Bitmap b) {
    // Only the centre pixel is sampled.
    int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    assertTrue(Math.abs(Color.red(px) - Color.blue(px)) > 40); // a photo, not the grey default picture
    return Color.red(px) > Color.blue(px);
  }

  private void tap(int view) {
    host.getViewFor(id).findViewById(view).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void photosAddedThroughTheCropperAreShownWithTheDateAndOptions() throws Exception {
    BongPicgetConfigureActivity a = configure();
    // The two added photos give three items in the thumbnail list.
    assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.thumbs_list)).getAdapter().getItemCount());
    a.findViewById(R.id.btn_border_toggle).performClick();
    a.findViewById(R.id.btn_clock_24).performClick();
    a.findViewById(R.id.btn_text_center).performClick();
    // add_button confirms the widget, which stores the config and sets RESULT_OK.
    a.findViewById(R.id.add_button).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    PicgetSource src = stored();
    assertEquals(2, src.entries.size());
    assertTrue(src.bordered && src.clock24);
    assertEquals(3, src.entries.get(src.currentIndex).width);
    // Each photo is copied into the widget's private folder under the last path segment of its
    // entry's title.
    assertTrue(new File(ctx.getDir("picgets_" + id, 0), Uri.parse(src.entries.get(0).title).getLastPathSegment()).exists());
    Bitmap w = shown();
    assertFalse(red(w)); // the last photo added comes first
    // The widget shows exactly what the renderer produces for the stored source.
    assertTrue(w.sameAs(renderer.renderSlide(ctx, src)));
    int white = 0; // the date's white text: the photos have none, the watermark is translucent
    // Every second pixel in the middle half of the columns is sampled, and a pixel counts as white
    // when all three channels are above 230.
    for (int y = 0; y < w.getHeight(); y += 2) {
      for (int x = w.getWidth() / 4; x < 3 * w.getWidth() / 4; x += 2) {
        int px = w.getPixel(x, y);
        if (Color.red(px) > 230 && Color.blue(px) > 230 && Color.green(px) > 230) white++;
      }
    }
    // More than 50 near-white samples show that the date text was drawn.
    assertTrue(white > 50);
    // The 24-hour option sets the TextClock's 24-hour format to HH:mm.
    assertEquals("HH:mm", ((android.widget.TextClock) host.getViewFor(id).findViewById(ViewIds.clock)).getFormat24Hour().toString());
  }

  @Test
  public void nextAndPreviousStepThroughThePhotos() throws Exception {
    configure().findViewById(R.id.add_button).performClick();
    assertFalse(red(shown()));
    // The first tap on the picture turns the stored controlsVisible flag on and shows the controls
    // view.
    tap(ViewIds.picget); // the controls show; the photo stays
    assertTrue(stored().controlsVisible);
    assertEquals(View.VISIBLE, host.getViewFor(id).findViewById(ViewIds.controls).getVisibility());
    assertFalse(red(shown()));
    // With blue first, next gives red; a second next wraps back to blue; previous goes back to
    // red.
    tap(ViewIds.pic_next);
    assertTrue(red(shown()));
    tap(ViewIds.pic_next);
    assertFalse(red(shown()));
    tap(ViewIds.pic_prev);
    assertTrue(red(shown()));
    tap(ViewIds.picget); // hidden again, on the same photo
    assertFalse(stored().controlsVisible);
    assertTrue(red(shown()));
  }

  @Test
  public void unlicensedTheWatermarkIsDrawnAndDeletingRemovesTheFolder() throws Exception {
    configure().findViewById(R.id.add_button).performClick();
    Bitmap unlicensed = shown();
    // Saving this preference changes the render compared with the unlicensed bitmap, which is
    // captured above.
    AppPreferences.getInstance().saveInt(ctx, "DnRqkxLK", 6);
    Bitmap licensed = renderer.renderSlide(ctx, stored());
    assertFalse(unlicensed.sameAs(licensed));
    // The left half of the two renders must match pixel for pixel, so the difference lies only in
    // the right half.
    for (int y = 0; y < licensed.getHeight(); y++) {
      for (int x = 0; x < licensed.getWidth() / 2; x++) {
        assertEquals(licensed.getPixel(x, y), unlicensed.getPixel(x, y)); // it sits at the right
      }
    }
    File dir = ctx.getDir("picgets_" + id, 0);
    // The folder holds one file per photo.
    assertEquals(2, dir.list().length);
    // Deleting the widget has to remove both its folder and its stored config.
    new BongPicget().onDeleted(ctx, new int[] {id});
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dir.exists());
    assertEquals(null, BongPicgetConfigureActivity.loadWidgetConfig(ctx, id));
  }

  @Test
  public void aCropThatCannotBeReadAddsNoEntry() throws Exception {
    BongPicgetConfigureActivity a = configure();
    a.findViewById(R.id.add_image_button).performClick();
    ShadowActivity s = shadowOf(a);
    Intent crop = s.getNextStartedActivityForResult().intent;
    // The crop result points to a file that does not exist, so reading it fails.
    s.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(ctx.getCacheDir(), "gone.jpg"))));
    shadowOf(Looper.getMainLooper()).idle();
    // The two photos from configure are still the only entries.
    assertEquals(2, stored().entries.size());
  }
}
