/*
 * Runs PurchaseManager.handlePurchases on one subscription purchase, with the verify URL
 * preference pointing at a local HTTP server, and waits for the shared request queue to finish. It
 * then reads two preference keys and counts the completion callback: one server's reply must write
 * both keys and run the callback, while an unknown one-byte reply must write neither and skip it.
 * A last case checks which activity result code runs the callback.
 */
package app.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import app.network.RequestQueueManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;
import com.talmelio.basecal.StringResources;
import java.net.InetSocketAddress;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
  private int callbacks;

  /** A purchase of the test's own is verified against the server on port; waits for the reply. */
  private void verify(int port) throws Exception {
    // commit writes at once, so the manager reads this URL when it verifies below.
    prefs.edit().putString(activity.getString(StringResources.pref_key_verify_url), "http://127.0.0.1:" + port + "/validatePurchaseV2").commit();
    boolean[] done = {false};
    // The flag is set when any request on the shared queue finishes, success or not.
    RequestQueueManager.getQueue(activity).addRequestFinishedListener(r -> done[0] = true);
    // A purchase JSON with purchaseState 1 and an empty signature.
    Purchase p = new Purchase("{\"productId\":\"ad_free_subscription\",\"purchaseToken\":\"tok\",\"purchaseState\":1}", "");
    PurchaseManager.INSTANCE.handlePurchases(activity, BillingResult.newBuilder().build(), Collections.singletonList(p), false, () -> callbacks++);
    // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
    // replies delivered there are handled.
    for (int i = 0; i < 500 && !done[0]; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    assertTrue(done[0]);
  }

  @Test
  public void theStandInRefusesAndTheLicenceStaysOff() throws Exception {
    // Port 0 lets the system pick a free port; the bound port is returned and passed to verify.
    int port = servers.ValidationServer.start(0);
    verify(port);
    servers.Http.stop(port);
    // getInt returns 0 for a missing key, so these checks also show both keys were written.
    assertEquals(-404, prefs.getInt("fPJEcenZ", 0));
    assertEquals(12, prefs.getInt("DnRqkxLK", 0));
    assertEquals(1, callbacks);
  }

  @Test
  public void anUnknownAnswerIsTheErrorPath() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    int[] hits = {0};
    // Every request gets status 200 and a one-byte body, the digit 2, matching the declared
    // length.
    server.createContext("/", ex -> { hits[0]++; ex.sendResponseHeaders(200, 1); ex.getResponseBody().write('2'); ex.close(); });
    server.start();
    verify(server.getAddress().getPort());
    server.stop(0);
    // One hit shows the manager made a single request, with no retry.
    assertEquals(1, hits[0]);
    // Neither key is written and the callback does not run on this reply.
    assertFalse(prefs.contains("fPJEcenZ") || prefs.contains("DnRqkxLK"));
    assertEquals(0, callbacks);
  }

  @Test
  public void onlyTheVerificationScreensResultRunsTheCallback() {
    PurchaseManager.INSTANCE.onActivityResult(348, Activity.RESULT_CANCELED, null, () -> callbacks++);
    PurchaseManager.INSTANCE.onActivityResult(2424, Activity.RESULT_CANCELED, null, () -> callbacks++);
    // Of the two codes tried, only 2424 runs the callback, and it does so even for a cancelled
    // result.
    assertEquals(1, callbacks);
  }
}
