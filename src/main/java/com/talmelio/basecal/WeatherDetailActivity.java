/*
 * Shows a forecast list for a latitude and longitude passed in the launching Intent, fetched
 * through WeatherClient. onCreate only builds the toolbar and the list. onStart calls loadForecast
 * each time the screen becomes visible, and the retry button calls it again after a failure. A
 * successful result is grouped into calendar days by assignDayIds before ForecastAdapter displays
 * it, while a failure hides the list and shows the retry button.
 */
package com.talmelio.basecal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CalendarUtil;
import app.services.AppServices;
import app.settings.ThemeColors;
import app.weather.WeatherClient;
import app.weather.callback.ResultCallback;

import com.talmelio.basecal.ui.calendar.ForecastAdapter;
import com.talmelio.calendarcommonhelper.model.ForecastItem;
import com.talmelio.calendarcommonhelper.model.ForecastWrapper;
import com.talmelio.v2.basecal.activity.BaseThemeActivity;

import java.util.Calendar;
import java.util.List;

public class WeatherDetailActivity extends BaseThemeActivity {
    private RecyclerView forecastRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private AppCompatButton mRetryButton;
    private ProgressBar mProgressBar;

    /**
     * Walks the items in list order and starts a new day whenever the day of month differs from
     * the previous item's. date starts at 0, which no day of month equals, so the first item opens
     * day 1. For example, times falling on the 5th, 5th and 6th get day ids 1, 1 and 2, with items
     * 0 and 2 flagged as first of their day.
     */
    private void assignDayIds(ForecastWrapper forecastWrapper, boolean bEdited){
        List<ForecastItem> list = forecastWrapper.getData().getList();
        int date = 0;
        int did = 0;
        for(int i=0; i<list.size(); i++){
            ForecastItem item = list.get(i);
            // City-based forecasts use the calendar for the default_country region, and others use
            // the device's default calendar, so the same timestamp can land on different days.
            Calendar cal = bEdited? CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)) : Calendar.getInstance();
            // Item times are in seconds. The 1000L factor keeps the multiplication in long
            // arithmetic, so large second counts do not overflow int.
            cal.setTimeInMillis(item.getTime() * 1000L);
            if(cal.get(Calendar.DATE) != date) {
                did++;
                item.setFirstItem(true);
            }
            item.setDayId(did);
            date = cal.get(Calendar.DATE);
        }
    }

    @Override
    public void onThemeChanged(int newTheme) {

    }

    /**
     * Resets the screen to its loading state first, so a retry hides the button and shows progress
     * again.
     */
    private void loadForecast(){
        mRetryButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }
        // 10000 marks a missing extra, since no real latitude or longitude reaches it.
        float lat = intent.getFloatExtra("com.talmelio.basecal.WEATER_LAT", 10000);
        float lon = intent.getFloatExtra("com.talmelio.basecal.WEATER_LON", 10000);
        if(lat == 10000 || lon == 10000){
            finish();
            return;
        }
        // The city-based flag picks both the title and, through assignDayIds and the adapter, the
        // calendar used to split the forecast into days.
        boolean bEdited = intent.getBooleanExtra("com.talmelio.basecal.WEATER_CITY_BASED", false);
        String city = "";
        if(bEdited) {
            city = intent.getStringExtra("com.talmelio.basecal.WEATER_CITY");
            // With an empty city name, the plain title set in onCreate stays.
            if (!TextUtils.isEmpty(city)) {
                getSupportActionBar().setTitle(getString(StringResources.forecast_details) + " (" + city + ")");
            }
        }else{
            getSupportActionBar().setTitle(getString(StringResources.forecast_details) + " (" + getString(StringResources.location_based) + ")");
        }
        final boolean bActuallyEdited = bEdited;
        final WeatherClient client = WeatherClient.getInstance();
        client.fetchForecast(this, lat, lon, getString(StringResources.weather_web), getString(StringResources.lang_key), new ResultCallback<ForecastWrapper>() {
            @Override
            public void onError(Exception e, int errType) {
                mRetryButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                forecastRecyclerView.setVisibility(View.GONE);
                // Error type 6 also shows the no-internet message. After any error, the retry
                // button is the way to load again.
                if(errType == 6){
                    Toast.makeText(WeatherDetailActivity.this, getString(StringResources.msg_no_internet_2), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ForecastWrapper res) {
                // A null result only hides the progress bar; the retry button stays hidden and the
                // list stays as it was.
                if(res != null){
                    showForecast(res, bActuallyEdited);
                    mRetryButton.setVisibility(View.GONE);
                    forecastRecyclerView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Day ids and first-item flags must be set before the adapter is built, since the adapter
     * receives the same wrapper.
     */
    private void showForecast(ForecastWrapper forecastWrapper, boolean bEdited){
        assignDayIds(forecastWrapper, bEdited);
        mAdapter = new ForecastAdapter(forecastWrapper, bEdited, darkTheme);
        forecastRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPurchaseResult() {

    }

    @Override
    protected void onRemoteConfigLoaded() {

    }

    @Override
    public void onThemeDialogDismissed() {

    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(getCurrentThemeId());
        setContentView(ActivityLayouts.activity_weather_detail);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(StringResources.forecast_details));
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        if (darkTheme) {
            toolbar.setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_ACTION_BAR));
            findViewById(ViewIds.base_content).setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.LIST_DARK_ITEM));
        }

        forecastRecyclerView = (RecyclerView) findViewById(ViewIds.forecast_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        forecastRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        forecastRecyclerView.setLayoutManager(mLayoutManager);
        mRetryButton = findViewById(ViewIds.retry_button);
        // Retry reruns loadForecast, which reads the same Intent extras again.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadForecast();
            }
        });
        mProgressBar = findViewById(ViewIds.progress);

        AppServices.INSTANCE.logEvent(this, "WEATHER_DETAILS_SEEN", new Bundle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadForecast();
    }
}
