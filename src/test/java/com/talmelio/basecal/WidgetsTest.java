/*
 * Checks each home-screen widget's configure screen end to end under native graphics. A widget is
 * created in the shadow AppWidgetManager, its configure activity is opened with that id and
 * options are clicked, and add() confirms that the screen returns RESULT_OK and finishes. The
 * widget view is then compared with bitmaps drawn by the same renderers, or sampled for its
 * colour. Last, deleted() checks that onDeleted drops every per-widget preference key. setUp
 * resets the calendar store, agrees to the terms and sets panjika "1" before each test.
 */
package com.talmelio.basecal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import app.calendar.lunar.CalendarFormatter;
import app.calendar.store.CalendarDatabaseTest;
import app.model2.ViewOptions;
import app.settings.AppPreferences;
import app.settings.StringIds;
import app.settings.ThemeColors;
import app.widget.draw.CardBitmapRenderer;
import app.widget.draw.WidgetRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Native graphics mode makes Canvas really paint pixels, which the sameAs comparisons and the
 * getPixel sampling in colour() need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
  private final Context ctx = RuntimeEnvironment.getApplication();
  /**
   * Shadow of the app widget manager: createWidget hands out an id, and getViewFor returns the
   * view the provider last pushed for that id.
   */
  private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));
  private CalendarFormatter today;

  @Before
  public void setUp() throws Exception {
    CalendarDatabaseTest.freshStore(ctx);
    AppPreferences.getInstance().saveTermsAgree(ctx, true);
    PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(StringIds.key_pref_panjika), "1").commit();
    today = new CalendarFormatter(ctx); // a fresh install: the shipped month rows
  }

  private <T extends Activity> T open(Class<T> screen, int id) {
    // Passes the widget id as EXTRA_APPWIDGET_ID, as a launcher would, and setup() runs the screen
    // through create, start and resume.
    return Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
  }

  private void add(Activity a, int button) {
    a.findViewById(button).performClick();
    // Clicking add must set RESULT_OK and finish; a screen that stays open or returns canceled
    // fails here.
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    assertTrue(a.isFinishing());
  }

  private static Bitmap image(View root, int id) {
    return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The card's colour at its left edge: its hue is the chosen colour's, its alpha 255 unless transparent. */
  private void colour(Bitmap card, int chosen, boolean transparent) {
    // Samples 5 dp in from the left edge at half the height; at density 2 that is x = 10.
    int px = card.getPixel((int) (5 * ctx.getResources().getDisplayMetrics().density), card.getHeight() / 2);
    assertEquals(transparent, Color.alpha(px) < 255);
    float[] a = new float[3], b = new float[3];
    Color.colorToHSV(px, a);
    Color.colorToHSV(chosen, b);
    // Compares only hue, within 12 degrees, so lightness and saturation may differ from the chosen
    // colour; blue 0,0,200 has hue 240.
    assertEquals(b[0], a[0], 12);
  }

  private void deleted(AppWidgetProvider provider, String file, int id) {
    // The file must hold something first, otherwise the key check below would pass on an empty
    // file.
    assertFalse(ctx.getSharedPreferences(file, 0).getAll().isEmpty());
    provider.onDeleted(ctx, new int[] {id});
    for (String key : ctx.getSharedPreferences(file, 0).getAll().keySet()) {
      // Keys are matched by their "_" + id ending: for id 7 a leftover key such as theme_7 fails,
      // while theme_17 does not match.
      assertFalse(key, key.endsWith("_" + id));
    }
  }

  private int primary(int style) {
    return ThemeColors.getInstance().primaryColorFor(ctx, style);
  }

  @Test
  public void clockWidget() {
    int id = host.createWidget(CalTimeWidget.class, R.layout.cal_time_widget);
    CalTimeWidgetConfigureActivity a = open(CalTimeWidgetConfigureActivity.class, id);
    a.findViewById(ViewIds.pref_hour_24).performClick();
    add(a, ViewIds.add_button_t);
    assertTrue(CalTimeWidgetConfigureActivity.get24HourPref(CalTimeWidgetConfigureActivity.PREFS_NAME, ctx, id));
    View w = host.getViewFor(id);
    // The 24-hour switch must turn the hour field's 24-hour format into "HH".
    assertEquals("HH", ((TextClock) w.findViewById(ViewIds.clock_h)).getFormat24Hour().toString());
    ViewOptions o = new ViewOptions();
    // Both date labels must equal renderLabelBitmap with default options: false for bdate and true
    // for edate.
    assertTrue(image(w, ViewIds.bdate).sameAs(CardBitmapRenderer.getInstance().renderLabelBitmap(ctx, o, false)));
    assertTrue(image(w, ViewIds.edate).sameAs(CardBitmapRenderer.getInstance().renderLabelBitmap(ctx, o, true)));
    deleted(new CalTimeWidget(), CalTimeWidgetConfigureActivity.PREFS_NAME, id);
  }

  @Test
  public void clockCardWidget() {
    int id = host.createWidget(CalTimeWidgetOneXFour.class, LayoutIds.cal_time_widget_1x4);
    CalTimeWidgetOneXFourConfigureActivity a = open(CalTimeWidgetOneXFourConfigureActivity.class, id);
    a.findViewById(ViewIds.th_teal).performClick();
    a.findViewById(ViewIds.trans_switch).performClick();
    a.findViewById(ViewIds.shakabda_switch).performClick();
    add(a, ViewIds.add_button);
    String file = "com.talmelio.basecal.CalTimeWidgetOneXFour";
    // The stored theme value for the widget is the teal style's primary colour, not a style id.
    assertEquals(primary(StyleIds.AppTheme_NoActionBar_Teal), BaseThemeActivity.getWidgetTheme(file, ctx, id));
    View w = host.getViewFor(id);
    colour(image(w, ViewIds.timeget_img), primary(StyleIds.AppTheme_NoActionBar_Teal), true);
    ViewOptions shaka = new ViewOptions();
    shaka.showHolidays = true; // the Shaka year in the local date
    assertTrue(image(w, ViewIds.bdate).sameAs(CardBitmapRenderer.getInstance().renderLabelBitmap(ctx, shaka, false)));
    // The label must also differ from the default one, which shows that the Shaka switch changes
    // the drawing.
    assertFalse(image(w, ViewIds.bdate).sameAs(CardBitmapRenderer.getInstance().renderLabelBitmap(ctx, new ViewOptions(), false)));
    deleted(new CalTimeWidgetOneXFour(), file, id);
  }

  @Test
  public void termsScreenOpensOnceAndItsCancelCloses() {
    // With the terms not agreed, id 7 is used without creating a widget; the screen must send the
    // user to TermsActivity before anything else.
    AppPreferences.getInstance().saveTermsAgree(ctx, false);
    Activity a = open(CalTimeWidgetOneXFourConfigureActivity.class, 7);
    ShadowActivity s = shadowOf(a);
    Intent terms = s.getNextStartedActivityForResult().intent;
    assertEquals("com.talmelio.v2.basecal.activity.TermsActivity", terms.getComponent().getClassName());
    assertNull(s.getNextStartedActivityForResult()); // once: super.onCreate starts it
    // Cancelling the terms screen must close the configure screen.
    s.receiveResult(terms, Activity.RESULT_CANCELED, null);
    assertTrue(a.isFinishing());
  }

  @Test
  public void oneByOneWidget() {
    int id = host.createWidget(CalWidgetOne.class, R.layout.cal_widget_one);
    CalWidgetOneConfigureActivity a = open(CalWidgetOneConfigureActivity.class, id);
    a.findViewById(ViewIds.th_red).performClick();
    add(a, ViewIds.add_button);
    View w = host.getViewFor(id);
    // The texts are compared with the CalendarFormatter made in setUp on the same fresh store, so
    // both read the shipped month rows.
    assertEquals(today.getPaddedTithi(), text(w, ViewIds.date_text));
    assertEquals(today.getSecondaryMonth(), text(w, ViewIds.month));
    assertEquals(today.getPaddedDay() + " " + today.getAssameseMonth(), text(w, ViewIds.emonth));
    colour(image(w, ViewIds.back_img_glass), primary(StyleIds.AppTheme_NoActionBar_Red), false);
    deleted(new CalWidgetOne(), "com.talmelio.basecal.CalWidgetOne", id);
  }

  @Test
  public void twoByOneWidgetWithCustomColour() {
    int id = host.createWidget(CalWidgetOneXTwo.class, R.layout.cal_widget_onex2);
    CalWidgetOneTwoConfigureActivity a = open(CalWidgetOneTwoConfigureActivity.class, id);
    // Turning on the custom colour switch shows the RGB picker; the seek bars then set red 0,
    // green 0 and blue 200.
    a.findViewById(ViewIds.color_picker_switch).performClick();
    assertEquals(View.VISIBLE, a.findViewById(ViewIds.new_picker).getVisibility());
    ((SeekBar) a.findViewById(ViewIds.red_seek)).setProgress(0);
    ((SeekBar) a.findViewById(ViewIds.green_seek)).setProgress(0);
    ((SeekBar) a.findViewById(ViewIds.blue_seek)).setProgress(200);
    add(a, ViewIds.add_button);
    String file = "com.talmelio.basecal.CalWidgetOneTwo";
    assertEquals(Color.rgb(0, 0, 200), BaseThemeActivity.getWidgetTheme(file, ctx, id));
    assertTrue(BaseThemeActivity.isWidgetCustomColor(file, ctx, id));
    View w = host.getViewFor(id);
    assertEquals(today.getPaddedTithi(), text(w, ViewIds.date_text));
    assertEquals(today.getPaddedDay(), text(w, ViewIds.edate_text));
    assertEquals(today.getAssameseMonth(), text(w, ViewIds.emonth));
    colour(image(w, ViewIds.back_img_glass), Color.rgb(0, 0, 200), false);
    deleted(new CalWidgetOneXTwo(), file, id);
  }

  @Test
  public void plusWidget() {
    int id = host.createWidget(CalWidgetPlus.class, R.layout.cal_widget_plus);
    CalWidgetPlusConfigureActivity a = open(CalWidgetPlusConfigureActivity.class, id);
    a.findViewById(ViewIds.th_green).performClick();
    a.findViewById(ViewIds.shakabda_switch).performClick();
    add(a, ViewIds.add_button);
    int green = primary(StyleIds.AppTheme_NoActionBar_Green);
    Bitmap card = image(host.getViewFor(id), ViewIds.back_img_glass);
    // The card must match createPlusBitmap with its last argument true and not with it false,
    // which ties that argument to the Shaka switch.
    assertTrue(card.sameAs(WidgetRenderer.getInstance().createPlusBitmap(ctx, green, false, true)));
    assertFalse(card.sameAs(WidgetRenderer.getInstance().createPlusBitmap(ctx, green, false, false)));
    colour(card, green, false);
    deleted(new CalWidgetPlus(), "com.talmelio.basecal.CalWidgetPlus", id);
  }
}
