/*
 * Pins the generated resource ids and checks that each holder class (ViewIds, StringResources,
 * StringIds, ArrayIds, IntegerIds) gives the same value as the built R class.
 */
package com.talmelio.basecal;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
  @Test
  public void holdersMatchTheBuiltResources() {
    // The literal fixes the built id, so any change in resource numbering fails here first.
    assertEquals(0x7f090040, R.id.action_filter);
    assertEquals(ViewIds.action_filter, R.id.action_filter);
    assertEquals(StringResources.app_name, R.string.app_name);
    assertEquals(app.settings.StringIds.dbname, R.string.dbname);
    assertEquals(ArrayIds.bengali_digits, R.array.bengali_digits);
    assertEquals(app.settings.IntegerIds.db_version, R.integer.db_version);
    Context context = RuntimeEnvironment.getApplication();
    // The first element of bengali_digits must be the Bengali digit zero.
    assertEquals("০", context.getResources().getStringArray(ArrayIds.bengali_digits)[0]);
  }
}
