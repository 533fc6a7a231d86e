/*
 * Checks what happens when no ad is served under Robolectric. The banner case hands AdManager a
 * holder with a hidden ad view and a hidden banner container, then expects one banner added to the
 * container, both views still hidden and the backdrop visible. The interstitial cases set a
 * listener, load, and count the failure codes reported: one per ad network that the ad type loads,
 * and neither loaded nor loading afterwards.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.ads.AdEventListener;
import com.talmelio.v2.basecal.ads.InterstitialAdWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no ad served, the banner's backdrop stays and the interstitial's caller hears the failure. */
@RunWith(RobolectricTestRunner.class)
public class NoAdServedTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void bannerFallsBackToFacebookThenKeepsTheBackdrop() {
    FrameLayout holder = new FrameLayout(context);
    AdView adMob = new AdView(context);
    adMob.setId(ViewIds.sadDescView);
    adMob.setVisibility(View.GONE);
    LinearLayout container = new LinearLayout(context);
    container.setId(ViewIds.banner_container);
    container.setVisibility(View.GONE);
    holder.addView(adMob);
    holder.addView(container);
    View backdrop = new View(context);

    AdManager.getInstance().showBanner(context, holder, backdrop, 0); // AdMob first, then Facebook
    // Runs every task queued on the main looper, so load results delivered there have arrived
    // before the assertions.
    shadowOf(Looper.getMainLooper()).idle();

    // One child shows the container received the second network's banner, which also found no ad,
    // so the container stays hidden.
    assertEquals(1, container.getChildCount()); // the Facebook banner was tried after AdMob's no-fill
    assertEquals(View.GONE, adMob.getVisibility());
    assertEquals(View.GONE, container.getVisibility());
    assertEquals(View.VISIBLE, backdrop.getVisibility());
  }

  @Test
  public void interstitialReportsTheFailureSoTheGateGoesOn() {
    // Each ad type from 0 to 3 gets its own wrapper; the lambda maps an index to an ad unit name
    // such as unit0.
    for (int adType = 0; adType <= 3; adType++) {
      InterstitialWrapper ad = new InterstitialWrapper(context, i -> "unit" + i, adType);
      List<Integer> failures = loadFailures(ad);
      assertFalse(ad.isLoaded());
      assertFalse(ad.isLoading());
      // 0 and 1 load both networks; 2 AdMob only; 3 Facebook only
      assertEquals("adType " + adType, adType < 2 ? 2 : 1, failures.size());
      // With nothing loaded, show must return without throwing.
      ad.show(); // nothing to show: a no-op
    }
  }

  @Test
  public void theAdMobWrapperStillTellsItsCallerAfterALoad() {
    InterstitialAdWrapper ad = new InterstitialAdWrapper(context, i -> "unit" + i, 2);
    // Exactly one failure, carrying the Google Mobile Ads no-fill code.
    assertEquals(Arrays.asList(AdRequest.ERROR_CODE_NO_FILL), loadFailures(ad));
  }

  /** Sets a listener, then loads: the failure codes the listener hears. */
  private static List<Integer> loadFailures(com.talmelio.v2.basecal.ads.InterstitialAd ad) {
    List<Integer> failures = new ArrayList<>();
    // The listener is set before loadAd, so a failure reported during the load itself is not
    // missed.
    ad.setListener(new AdEventListener() {
      @Override public void onLoaded() {}
      @Override public void onLoadFailed(int code) { failures.add(code); }
      @Override public void onClosed() {}
    });
    ad.loadAd(new AdRequest.Builder().build());
    shadowOf(Looper.getMainLooper()).idle();
    return failures;
  }
}
