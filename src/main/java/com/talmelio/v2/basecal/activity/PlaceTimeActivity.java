/*
 * Lists world time zones with favorites first, keeps their shown times current, and may show an
 * interstitial ad before closing. onCreate starts a background parse of the zone string array. The
 * result reaches addZones on the main thread, which fills the shared zones list and hands it to
 * setupZoneList to bind the adapter and start the per-minute refresh. Back and the toolbar home
 * button both wait 200 ms and then call showInterstitialAd, which either closes at once or shows
 * the ad and closes after it is dismissed. The ad object is created only when no license is
 * active, and getAdUnitId supplies its placement ids.
 */
package com.talmelio.v2.basecal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.ads.AdEventListener;
import com.talmelio.v2.basecal.ads.AdUnitProvider;
import com.talmelio.v2.basecal.ads.InterstitialAd;
import com.talmelio.v2.basecal.ads.InterstitialAdWrapper;
import com.talmelio.v2.help.database.model.ZoneData;

import app.ads.InterstitialWrapper;
import app.calendar.view.ZoneAdapter;
import app.common.json.JsonHelper;
import app.services.AppServices;
import app.settings.AppPreferences;
import app.settings.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the favorite-toggle listener for the zone rows and as the ad unit id source for the
 * interstitial wrappers, which receive this activity both as context and as provider.
 */
public class PlaceTimeActivity extends BaseThemeActivity implements
        ZoneAdapter.FavoriteListener, AdUnitProvider {

    private Toolbar toolbar;

    private RecyclerView zoneList;

    /**
     * Filled by addZones and passed by reference to the adapter, so the adapter reads this same
     * list instance.
     */
    private List<ZoneData> zones = new ArrayList<>();

    /**
     * Stays null while a license is active, because loadInterstitialAd never runs then;
     * showInterstitialAd checks for null before using it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Main-thread handler for every delayed step: the back and home delays, the ad show and the
     * exit after the ad closes.
     */
    private Handler handler3 = new Handler();

    /**
     * Set only once the list is bound, so onDestroy skips unregistering when the zones never
     * finished loading.
     */
    private BroadcastReceiver timeTickReceiver;

    /**
     * Runs on the main thread from onPostExecute; the finishing check stops a late result from
     * binding views or registering a receiver after the user has left.
     */
    private void addZones(List<ZoneData> zoneData) {
        if (isFinishing()) {
            return;
        }
        // Counts the leading favorites (at most 5); the count is not used.
        int counter = 0;
        while (zoneData.get(counter).isFavorite() && counter < 5) {
            counter++;
        }
        zones.addAll(zoneData);
        setupZoneList();
    }

    /**
     * Rebinds only the rows on screen, so each visible row shows the new minute without the whole
     * list being rebuilt.
     */
    private void refreshVisibleZones() {
        if (zones == null || zones.isEmpty()) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) zoneList.getLayoutManager();
        // Both ends are inclusive: with rows 3 to 9 visible, notifyItemChanged is called for the
        // seven positions 3 through 9.
        for (int i = lm.findFirstVisibleItemPosition(), e = lm.findLastVisibleItemPosition(); i <= e; i++) {
            zoneList.getAdapter().notifyItemChanged(i);
        }
    }

    private void exitActivity() {
        finish();
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
    }

    /**
     * Hides the loading indicator, binds a new ZoneAdapter over the shared zones list with the
     * current theme flag, and then registers the tick receiver.
     */
    private void setupZoneList() {
        View progress = findViewById(ViewIds.progress);
        progress.setVisibility(View.GONE);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                new ZoneAdapter(zones, this, darkTheme);
        zoneList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Refresh the visible zone times every minute.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshVisibleZones();
            }
        };
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered at runtime;
        // onDestroy unregisters it.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Every path through this method ends in exitActivity, either right away or after the ad is
     * dismissed.
     */
    private void showInterstitialAd() {

        AppPreferences pp = AppPreferences.getInstance();
        // A missing timestamp reads as 0, so the first call sees a diff equal to the current epoch
        // time and passes the gap check.
        long intTime = pp.getLongWithDefault(this, getString(StringResources.utility_interstitial_time), 0);
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - intTime;
        // At most one interstitial every three minutes.
        if (diff < 180000) {
            // Example: a timestamp saved at 100000 and a current time of 250000 give a diff of
            // 150000, which is below 180000, so the screen closes without an ad.
            exitActivity();
            return;
        }

        // An ad that has not finished loading is not waited for; the screen closes instead.
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            // Only onClosed moves the flow on; a failed load is just logged, with its error code
            // appended to the event name.
            interstitialAd.setListener(new AdEventListener() {
                @Override
                public void onLoaded() {
                }

                @Override
                public void onLoadFailed(int code) {
                    AppServices.INSTANCE.logEvent(getApplicationContext(), "FB_AD_ERR_" + code, null);
                }

                @Override
                public void onClosed() {
                    // Closing is deferred 300 ms past the close callback through the shared
                    // handler.
                    handler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitActivity();
                        }
                    }, 300);
                }
            });

            // If the layout has a mask view, it is raised above its siblings and shown during the
            // 400 ms before the ad appears.
            final View maskView = findViewById(ViewIds.ad_mask);
            if (maskView != null) {
                maskView.bringToFront();
                maskView.setVisibility(View.VISIBLE);
            }

            // The timestamp is written just before show, so the three-minute gap counts from when
            // the ad was shown, not from when back was pressed.
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppPreferences pp = AppPreferences.getInstance();
                    pp.saveLong(PlaceTimeActivity.this,
                            getString(StringResources.utility_interstitial_time), System.currentTimeMillis());
                    interstitialAd.show();
                }
            }, 400);

        } else {
            exitActivity();
        }
    }

    /**
     * Builds the wrapper once, picking its class by the app code resource and passing the remote
     * mediation strategy number, then requests an ad. A later call reuses the existing wrapper and
     * only loads again.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            // The app code comparison ignores case; any other code falls through to
            // InterstitialAdWrapper.
            if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
                interstitialAd = new InterstitialWrapper(this,
                        this, (int) AppServices.INSTANCE.getLongConfig("full_mediation_strategy"));
            } else {
                interstitialAd = new InterstitialAdWrapper(this,
                        this, (int) AppServices.INSTANCE.getLongConfig("full_mediation_strategy"));
            }
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Reads the zone array on the calling thread, parses entries and checks favorites in the
     * background, then passes the ordered list to addZones.
     */
    private void loadZones() {

        final JsonHelper jsonHelper = new JsonHelper();
        // Each array entry is a JSON text that is parsed into a ZoneData.
        final String[] zoneNames = getResources().getStringArray(ArrayIds.zones);

        new
        AsyncTask<String, Integer, List<ZoneData>>() {
            @Override
            protected List<ZoneData> doInBackground(String... strings) {
                // Favorites first, then the rest, each in resource order.
                List<ZoneData> favorites = new ArrayList<ZoneData>();
                List<ZoneData> nonFavorites = new ArrayList<ZoneData>();
                for (String zoneName : zoneNames) {
                    ZoneData data = jsonHelper.fromJson(zoneName, ZoneData.class);
                    AppPreferences pp = AppPreferences.getInstance();
                    // The favorite key is the zone id, an underscore and the zone name; for
                    // example, id 12 and name Tokyo give the key 12_Tokyo.
                    boolean isFav = pp.getBoolean2(PlaceTimeActivity.this,
                            data.getId() + "_" + data.getNm());
                    if (isFav) {
                        data.setFavorite(isFav);
                        favorites.add(data);
                    } else {
                        nonFavorites.add(data);
                    }
                }
                // Example: entries A, B and C with only C marked as a favorite come out as C, A,
                // B.
                favorites.addAll(nonFavorites);
                return favorites;
            }

            @Override
            protected void onPostExecute(List<ZoneData> zoneData) {
                addZones(zoneData);
            }
        }.execute("");
    }

    @Override
    protected void onRemoteConfigLoaded() {
    }

    @Override
    protected void onPurchaseResult() {
    }

    @Override
    public void onThemeChanged(int themeResId) {
    }

    @Override
    public void onThemeDialogDismissed() {
    }

    /**
     * Returns the AssetManager of this activity's Resources, so asset lookups go through the same
     * Resources object used for strings and layouts.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Replaces the default finish with the delayed ad flow, so pressing back does not close the
     * screen at once.
     */
    @Override
    public void onBackPressed() {
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        }, 200);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        setTheme(getCurrentThemeId());
        setContentView(LayoutIds.activity_place_time);
        toolbar = (Toolbar) findViewById(ViewIds.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        setTitle("");
        toolbar.setTitle(StringResources.time_for_zones);

        zoneList = (RecyclerView) findViewById(ViewIds.zone_list);
        zoneList.setLayoutManager(new LinearLayoutManager(this));
        loadZones();
        // Licensed users get no ad object, so showInterstitialAd takes its else branch and just
        // closes.
        if (!isLicenseActive())
            loadInterstitialAd();

        if (darkTheme) {
            toolbar.setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_ACTION_BAR));
            findViewById(ViewIds.base_content).setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.LIST_DARK_ITEM));
        }

        AppServices.INSTANCE.logEvent(this, "DATE_UTIL_TIMEZONE", null);
    }

    /**
     * Removes the receiver before the superclass teardown so it is not left registered after this
     * activity ends.
     */
    @Override
    protected void onDestroy() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd();
                }
            }, 200);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the stored flag for the given key. The zones list is not reordered here; the
     * favorites-first order comes only from loadZones.
     */
    @Override
    public void onFavoriteChanged(String zoneKey) {
        AppPreferences pp = AppPreferences.getInstance();
        boolean isFav = pp.getBoolean2(this, zoneKey);
        pp.saveBoolean(this, zoneKey, !isFav);
    }


    /**
     * Maps a placement index to an ad unit string. Index 0 picks by app code, while index 1 and
     * every other index pick by shareEnabled.
     */
    @Override
    public String getAdUnitId(int placeInd) {
        int placementId;
        switch (placeInd) {
            case 0:
                if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
                    placementId = StringResources.starter_inter_fb;
                } else {
                    placementId = StringResources.fb_utility_intr;
                }
                break;
            // Index 1 and the default case differ only when shareEnabled is true; when it is
            // false, both return utility_int_id.
            case 1:
                if (shareEnabled) {
                    placementId = StringResources.mps_sad;
                } else {
                    placementId = StringResources.utility_int_id;
                }
                break;
            default:
                if (shareEnabled) {
                    placementId = StringResources.mps_dasy;
                } else {
                    placementId = StringResources.utility_int_id;
                }
                break;
        }
        return getString(placementId);
    }
}
