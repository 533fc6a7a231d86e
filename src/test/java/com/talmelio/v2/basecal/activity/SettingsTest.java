/*
 * Drives the settings screen the way a user does, by tapping preference rows and picking items
 * from list dialogs. It then checks that the values stored through `AppPreferences` and
 * `ThemeColors` are the ones other screens read, including the world clock's dark row colour.
 * Night mode recreates every live AppCompat screen, so the registry of live delegates is cleared
 * before the dark-theme test and after each test, and the default night mode is reset.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppPreferences;
import app.settings.ThemeColors;
import com.talmelio.basecal.R;
import java.lang.reflect.Field;
import java.util.Collection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final AppPreferences prefs = AppPreferences.getInstance();

  @Before
  public void setUp() {
    // Reuses the world clock tests' returning-user set-up.
    PlaceTimeTest.agreed();
  }

  /** Night mode recreates every live AppCompat screen, and screens left by earlier tests are not this test's. */
  private static void forgetEarlierScreens() throws Exception {
    // Reflection on AppCompat's private static registry of live delegates. Clearing the registry
    // stops screens left by earlier tests from being recreated here.
    Field f = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
    f.setAccessible(true);
    ((Collection<?>) f.get(null)).clear();
  }

  @After
  public void tearDown() throws Exception {
    // Clears the registry and resets the night mode after each test, so the Dark choice does not
    // carry into the next one.
    forgetEarlierScreens();
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
  }

  private PreferenceFragment open() {
    SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // The settings fragment is attached under `android.R.id.content`, so it is looked up there.
    return (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
  }

  /** Taps the row of the preference under this key string, as the user does. */
  private Preference tap(PreferenceFragment f, int key) {
    // Finds the adapter item by reference and clicks its row, so the fragment's own click handling
    // runs, as it does on a real tap. If the key has no preference, no row matches and nothing is
    // clicked.
    Preference p = f.findPreference(context.getString(key));
    ListView list = f.getView().findViewById(android.R.id.list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItem(i) == p) list.performItemClick(null, i, i);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return p;
  }

  private void choose(PreferenceFragment f, int key, int item) {
    tap(f, key);
    // The tap opened a list dialog, and this picks the item at the given index.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theDarkThemeChosenHereIsTheThemeTheWorldClockUses() throws Exception {
    // Clears the registry at the start too, so choosing Dark does not recreate screens from
    // earlier tests in this process.
    forgetEarlierScreens();
    PreferenceFragment f = open();
    assertFalse(ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03"));
    choose(f, R.string.pref_dark_thm, 12); // Dark
    assertTrue(ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03"));
    // Opens the world clock with the same helper its own tests use, and waits for its rows.
    RecyclerView list = PlaceTimeTest.open(Robolectric.buildActivity(PlaceTimeActivity.class));
    int dark = ThemeColors.colorFor(ThemeColors.ColorRole.LIST_DARK_ITEM);
    // The first row's background is a plain colour equal to the dark list item colour.
    assertEquals(dark, ((ColorDrawable) list.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
  }

  @Test
  public void textSizeColourAndSaturdaysChangedHereAreWhatTheCalendarReads() {
    PreferenceFragment f = open();
    // The stored values before and after each choice show that the dialog writes straight through
    // to what the getters read.
    assertEquals(1, prefs.getTextSizeIndex(context));
    choose(f, R.string.pref_text_size_key, 0); // Large
    assertEquals(0, prefs.getTextSizeIndex(context));
    assertTrue(prefs.isBlueText(context));
    choose(f, R.string.pref_text_color_key, 1); // Black
    assertFalse(prefs.isBlueText(context));
    // Each tap on a two-state row flips it: Saturday seconds goes from off to on, and notification
    // sound from on to off.
    tap(f, R.string.pref_sec_for_sat);
    assertTrue(prefs.isSecondsForSat(context));
    tap(f, R.string.pref_noti_sound_key);
    assertFalse(prefs.isNotiSoundEnabled(context));
    assertTrue(prefs.isModernCalendar(context)); // opening the screen keeps every reader's default
    // Without the stored int that the next test saves, the skip-home row is not on the screen.
    assertNull(f.findPreference(context.getString(R.string.key_skip_home)));
  }

  @Test
  public void aLicensedUserCanSkipHomeAndBackReturnsToTheStartScreen() {
    // With this int stored, the skip-home row is shown, unlike in the test above.
    prefs.saveInt(context, "DnRqkxLK", 6);
    PreferenceFragment f = open();
    tap(f, R.string.key_skip_home);
    assertTrue(prefs.isSkipHome(context));
    f.getActivity().onBackPressed();
    Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
    assertEquals(StarterActivity.class.getName(), next.getComponent().getClassName());
    // Back starts StarterActivity and closes settings.
    assertTrue(f.getActivity().isFinishing());
  }
}
