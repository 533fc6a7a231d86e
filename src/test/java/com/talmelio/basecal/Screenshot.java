package com.talmelio.basecal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command, not a test (surefire's patterns skip the name): starts the launcher activity of
 * the manifest with the app's own Application, as on a fresh install, and saves the screen it shows
 * (the terms gate) to target/screenshot-terms.png; then agrees as a user would (Agree, a panjika,
 * OK, Continue) and saves the home screen to target/screenshot.png.
 * Run: mvn -B test -Dtest=Screenshot [-Dscreenshot=target/screenshot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Screenshot {
  @Test
  public void start() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
    Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    ActivityController<? extends Activity> home = Robolectric.buildActivity(type, launch).setup();
    settle(1000);
    String out = System.getProperty("screenshot", "target/screenshot.png");
    Intent gate = null; // the terms screen that the home screen starts on a fresh install
    for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
      gate = next;
    }
    if (gate != null) {
      Activity terms = Robolectric.buildActivity(Class.forName(gate.getComponent().getClassName()).asSubclass(Activity.class), gate).setup().get();
      settle(1000);
      save(terms, out.replace(".png", "-terms.png"));
      for (int step = 0; step < 8 && !terms.isFinishing(); step++) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
          dialog.findViewById(R.id.ok_action).performClick();
        } else {
          for (int id : new int[] {R.id.btn_tc, R.id.btn_drik, R.id.btn_continue}) {
            View button = terms.findViewById(id);
            if (button.isShown() && button.isEnabled()) {
              button.performClick();
              break;
            }
          }
        }
        settle(6000);
      }
      shadowOf(home.get()).receiveResult(gate, shadowOf(terms).getResultCode(), null);
      home.pause().resume();
      settle(2000);
    }
    save(home.get(), out);
  }

  private static void settle(long millis) throws InterruptedException {
    for (long t = 0; t < millis; t += 100) {
      Thread.sleep(2);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private static void save(Activity activity, String path) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File out = new File(path);
    try (OutputStream os = new FileOutputStream(out)) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
    }
    System.out.println("Saved " + root.getWidth() + "x" + root.getHeight() + " " + out.getAbsolutePath());
  }
}
