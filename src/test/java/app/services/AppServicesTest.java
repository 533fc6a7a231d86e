/*
 * Reads Remote Config values through the app's service wrapper, as the static helpers, the AppLog
 * and the INSTANCE entry points. No fetch has happened, so the expected values are the bundled
 * defaults and, for unknown keys, Remote Config's empty values. A second test checks that a fetch
 * runs the caller's callback once the main looper is idle and leaves the defaults as they were.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import com.talmelio.basecal.StringResources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
  @Test
  public void remoteConfigComesFromTheDefaults() {
    Context c = RuntimeEnvironment.getApplication();
    // Keys are given both as literals and through string resources, so the resource values have to
    // match the default keys.
    assertEquals(0, AppServices.getLongConfig("full_mediation_strategy"));
    assertEquals(0, AppServices.AppLog.getLongConfig(c.getString(StringResources.rem_med_banner_strat)));
    assertTrue(AppServices.INSTANCE.getBooleanConfig(c.getString(StringResources.remote_in_app_enabled_key)));
    assertFalse(AppServices.getBooleanConfig(c.getString(StringResources.remote_share_personal)));
    assertEquals("1", AppServices.getStringConfig("sync_num"));
    assertEquals("ad_free_subscription", AppServices.getStringConfig(c.getString(StringResources.in_app_ad_free_key)));
    // a key the defaults lack reads as Remote Config's empty values
    assertEquals("", AppServices.getStringConfig("no_such_key"));
    assertEquals(0, AppServices.getLongConfig("no_such_key"));
    assertFalse(AppServices.getBooleanConfig("no_such_key"));
  }

  @Test
  public void fetchResumesTheCallerAndChangesNothing() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    boolean[] resumed = {false};
    // The callback only sets a flag; the looper has to idle before the flag is checked.
    AppServices.fetchRemoteConfig(activity, () -> resumed[0] = true);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(resumed[0]);
    // After the fetch, sync_num still reads the default value.
    assertEquals("1", AppServices.getStringConfig("sync_num"));
  }
}
