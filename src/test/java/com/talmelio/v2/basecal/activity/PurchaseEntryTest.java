/*
 * Walks an unlicensed user through purchase verification and the remove-ads offer. The test
 * environment has no store, so each step should fail quietly. WorkManager is set up synchronously
 * and the start-up prompts are pre-answered, and then the home screen is driven by clicks. The
 * verification activity is started from the captured intent, and its result is handed back to home
 * by hand. The test then checks that the license stays inactive and that the price dialog reports
 * that loading failed.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.settings.AppPreferences;
import com.talmelio.basecal.EsahcrupHelper;
import com.talmelio.basecal.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseEntryTest {
  /**
   * Advances the paused main looper by the given time, running the delayed tasks that fall due.
   */
  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void unpaidThePurchaseEntryFindsNoStoreAndVerificationLeavesAdsOn() {
    Context context = RuntimeEnvironment.getApplication();
    SynchronousExecutor sync = new SynchronousExecutor();
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    // A WorkManager delegate whose executors run work inline on the calling thread, so work queued
    // during start-up finishes at once instead of needing real initialization.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    // Terms agreed, a panjika chosen and no panjika warning, so home starts without opening the
    // terms screen.
    AppPreferences.getInstance().saveTermsAgree(context, true);
    AppPreferences.getInstance().savePanjika(context, "1");
    AppPreferences.getInstance().savePanjikaWarn(context, false);
    StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
    idle(1000);

    home.findViewById(R.id.verify_btn).performClick();
    // The verify button starts its screen by action, so only the action string is checked.
    Intent verify = shadowOf(home).getNextStartedActivity();
    assertEquals(context.getString(R.string.action_esahcrup_verify), verify.getAction());
    // Only `create()` runs, because the screen gives up and finishes within `create`.
    EsahcrupHelper screen = Robolectric.buildActivity(EsahcrupHelper.class, verify).create().get();
    assertTrue(screen.isFinishing()); // billing finds no Play Store: no purchase to verify
    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    // Started activities are only recorded, not run, so the cancelled result is handed back to
    // home by hand.
    shadowOf(home).receiveResult(verify, Activity.RESULT_CANCELED, null);
    assertFalse(home.isLicenseActive());

    home.findViewById(R.id.btn_menu_more).performClick();
    idle(500);
    // The latest dialog is the one the menu button opened.
    View removeAds = ShadowDialog.getLatestDialog().findViewById(R.id.nav_ad_blocker_b);
    assertEquals(View.VISIBLE, removeAds.getVisibility()); // unlicensed: ads on, their removal offered
    removeAds.performClick();
    idle(500); // the price query finds no store: the dialog says the price could not be loaded
    Dialog price = ShadowDialog.getLatestDialog();
    assertTrue(price.isShowing());
    assertEquals(context.getString(R.string.err_price_load), ((TextView) price.findViewById(R.id.price_details)).getText().toString());
    // A failed price query leaves the license state unchanged.
    assertFalse(home.isLicenseActive());
  }
}
