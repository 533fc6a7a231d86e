/*
 * Shows one day of the calendar as a vertical list of cards in a RecyclerView driven by
 * DailyAdapter. onCreate wires up the list and storage, and loadDate reads the day from the launch
 * intent on a worker thread. bindHeader then inserts the header card and starts loadEvents, whose
 * database lookup feeds showEvents and then loadExtras. loadExtras computes the almanac text in
 * the background, and populateItems appends the almanac cards, ads, date and location cards and
 * promotions. Location and weather callbacks later add or replace cards, and leaving the screen
 * always goes through maybeShowAd.
 */
package com.talmelio.v2.basecal.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.talmelio.basecal.Application;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.R;
import com.talmelio.basecal.callback.ActionCallback;
import com.talmelio.basecal.callback.IndexCallback;
import com.talmelio.basecal.callback.StringCallback;
import com.talmelio.basecal.ui.calendar.custom.DailyWeatherView;
import com.talmelio.basecal.web.BrowserUtil;
import com.talmelio.calendarcommonhelper.model.WeatherData;
import com.talmelio.v2.basecal.ads.AdEventListener;
import com.talmelio.v2.basecal.ads.AdUnitProvider;
import com.talmelio.v2.basecal.ads.InterstitialAd;
import com.talmelio.v2.basecal.ads.InterstitialAdWrapper;
import com.talmelio.v2.basecal.widget.CellState;
import com.talmelio.v2.basecal.widget.DailySingleEvent;
import com.talmelio.v2.basecal.widget.LocalTimeWheel;
import com.talmelio.v2.help.database.model.CalMeta;
import com.talmelio.v2.help.database.model.EventListWrap;

import app.ads.InterstitialWrapper;
import app.ads.NativeAdCallback;
import app.ads.NativeAdLoader;
import app.calendar.CalendarUtil;
import app.almanac.BengaliCalendar;
import app.almanac.LanvomexBuilder;
import app.lanvomex.model.DayEntry;
import app.lanvomex.model.KaranPeriod;
import app.lanvomex.model.Nakshatra;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.LanvomexFlags;
import app.lanvomex.model.RashiTransition;
import app.lanvomex.model.Tithi;
import app.lanvomex.model.Yoga;
import app.calendar.lunar.CalendarFormatter;
import app.daily.ui.DailyAdapter;
import app.calendar.model.EventItem;
import app.calendar.model.HolidayItem;
import app.calendar.model.ReminderItem;
import app.calendar.api.ClickableDay;
import app.calendar.api.DateAware;
import app.calendar.api.ItemType;
import app.calendar.api.SubtitleItem;
import app.calendar.api.TitledItem;
import app.calendar.api.ViewHolderItem;
import app.calendar.api.WidgetItem;
import app.calendar2.CalendarDateListener;
import app.calendar2.ViewActionListener;
import app.bitmap.HijriCalendar;
import app.bitmap.HijriRuleParser;
import app.bitmap.HijriSyncManager;
import app.bitmap.LanvomexFormatter;
import app.bitmap.PanjikaFormatter;
import app.services.AppServices;
import app.services.LocationCallback;
import app.services.LocationHelper;
import app.calendar.store.CalendarDatabase;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.services.AppServices.PackageHelper;
import app.settings.ThemeColors;
import app.settings.keys.CalendarKeys;
import app.geo.Coordinate;
import app.core.graphics.BlurUtil;
import app.ui.style.StyleIds;
import app.weather.WeatherClient;
import app.weather.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the listener interfaces itself, so date-picker, item, URL, ad-unit and location
 * callbacks all arrive on this activity and can change the adapter directly.
 */
public class DailyActivity extends BaseThemeActivity implements StringCallback, ViewActionListener, CalendarDateListener, AdUnitProvider, LocationCallback {

    static {
        // Lets vector drawables referenced from resources load through AppCompat. It sits in a
        // static block so it runs once, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Toolbar toolbar;
    /**
     * The day currently shown. readDateFromIntent or setDate assigns it on a worker thread, and
     * the main thread reads it in onPostExecute and later callbacks. Calendars passed on from it
     * are clones, so a callee that adds days cannot move the shown day.
     */
    private Calendar selectedDate;
    /**
     * Day, month name and year in local digits. It is rebuilt with each date change, and
     * bindHeader shows it only for the CALODI app code.
     */
    private String dateTitle;
    private DailyAdapter itemAdapter;
    private Menu menu;
    /**
     * Start year fixed in onCreate. pickDate converts it with toGregorianYear to get the earliest
     * year the picker allows.
     */
    private int firstYear;
    private CalendarDatabase dataSource;
    /**
     * Its getCount divided by 12 gives the number of years that pickDate adds to the start year
     * for the picker's upper bound.
     */
    private CalMeta calMeta;
    /**
     * Formatter for the selected day, rebuilt together with dateTitle. It supplies the header
     * strings and the shaka year passed to the period formatters.
     */
    private CalendarFormatter dateInfo;
    /**
     * Read by bindHeader from the intent, with 666 when the extra is absent. maybeShowAd only
     * compares it with 666.
     */
    private int startMode;
    private InterstitialAd interstitialAd;
    /**
     * Created while the activity is constructed on the main thread, so delayed runnables posted
     * here run on the main thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * The location card now in the list. onLocation and onPermissionDenied replace it, and both
     * remove the previous instance first.
     */
    private ClickableDay locationItem;
    /**
     * Current-location weather card. showLocationWeather removes the previous one before appending
     * a new one.
     */
    private ViewHolderItem weatherItem;
    /**
     * City weather card, created by the first city result. Later results update its view instead
     * of adding another card.
     */
    private ViewHolderItem cityWeatherItem;
    private ViewHolderItem locationUnavailableItem;
    /**
     * Next insert position for views passed to onItemAction. It starts at 1 so the header at index
     * 0 stays first, and loadEvents resets it to 1.
     */
    private int itemIndex = 1;
    /**
     * Items inserted by onItemAction. loadEvents removes them before a reload so that repeated
     * loads do not stack copies.
     */
    private List<ItemType> pendingItems = new ArrayList<>();
    private String[] specialEventTypes;
    /**
     * Card whose current index receives the native ad widget. insertItem at that index puts the
     * widget just above it.
     */
    private ItemType focusItem;
    private boolean adShown;

    /**
     * Result of one background almanac computation, passed from loadExtras to populateItems. An
     * empty or null text marks its card as not loaded. The four initialised strings start empty,
     * so populateItems can test them with TextUtils.isEmpty.
     */
    private static class LanvomexInfo {
        LanvomexData lanvomex;
        String tithiText, nakshatraText, jogText, karanText;
        String tithiPrefix = "";
        String extraInfo = "";
        String amritYogText = "";
        String mahendraYogText = "";
    }

    /**
     * The card counts as loaded only when tithi text exists and the transition carries a time. The
     * rashi index picks both the moon image from StyleIds and the name from R.array.rashi, so it
     * must be within both arrays.
     */
    private ReminderItem buildRashiItem(LanvomexInfo info) {
        RashiTransition transition = info.lanvomex.getChandraRashi();
        boolean isLoaded = !TextUtils.isEmpty(info.tithiText) && transition.getTime() != null;
        int moonImage = StyleIds.styleIds[transition.getRashi()];
        String rashiName = getResources().getStringArray(R.array.rashi)
                [transition.getRashi()];
        // An unloaded card keeps empty details, so describeRashi is never asked to format a
        // transition that has no time.
        String details = isLoaded
                ? LanvomexFormatter.getInstance().describeRashi(this, transition)
                : "";
        return new ReminderItem(rashiName, getString(R.string.title_rashi), details, moonImage, isLoaded);
    }

    /**
     * The title joins the yoga name from R.array.joglist with the jog suffix. The card is loaded
     * when jogText is non-empty, and the surya path leaves that text empty when the month has no
     * jx rules.
     */
    private EventItem buildJogItem(LanvomexInfo info) {
        boolean isLoaded = !TextUtils.isEmpty(info.jogText);
        String title = getResources().getStringArray(R.array.joglist)
                [info.lanvomex.getYoga().getIndex()] + getString(R.string.title_jog);
        return new EventItem(getString(R.string.title_jog), title, info.jogText, isLoaded, isLocalFlavorActive());
    }

    /**
     * Only the first entry of getKaranList supplies the title, so this relies on that list holding
     * at least one entry. The surya path may replace the list with several intervals.
     */
    private EventItem buildKaranItem(LanvomexInfo info) {
        boolean isLoaded = !TextUtils.isEmpty(info.karanText);
        String title = getResources().getStringArray(R.array.karan_names)
                [info.lanvomex.getKaranList().get(0).getIndex()] + getString(R.string.karan);
        return new EventItem(getString(R.string.karan), title, info.karanText, isLoaded, isLocalFlavorActive());
    }

    private EventItem buildNakshatraItem(LanvomexInfo info) {
        boolean isLoaded = !TextUtils.isEmpty(info.nakshatraText);
        // Unlike the jog and karan titles, a space separates the nakshatra name from its suffix.
        int nakshatraIndex = info.lanvomex.getNakshatra().getIndex();
        String title = getResources().getStringArray(R.array.nakshatra)[nakshatraIndex]
                + " " + getString(R.string.title_nakshatra);
        return new EventItem(getString(R.string.title_nakshatra), title, info.nakshatraText, isLoaded, isLocalFlavorActive());
    }

    /**
     * Rebuilds dateTitle and dateInfo for the chosen day and returns the same Calendar, so
     * changeDate can store it in selectedDate. It runs on the worker thread. Example: 5 March 2024
     * has month index 2 (zero-based), which picks the third name in months_eng_assamese, and the
     * day 5 and year 2024 are shown in local digits.
     */
    private Calendar setDate(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        dateTitle = DigitFormatter.toLocalDigits(day, this)
                + " " + getResources().getStringArray(R.array.months_eng_assamese)[month]
                + " " + DigitFormatter.toLocalDigits(year, this);

        // dateInfo gets a clone, so later changes to the passed Calendar do not shift what it
        // formats.
        dateInfo = new CalendarFormatter(getBaseContext(), (Calendar) calendar.clone());
        // the first card's regional line reads the launch extra, so it follows the picked date
        getIntent().putExtra("EXTRA_SECONDARY_DATE", dateInfo.getPaddedTithi() + " " + dateInfo.getSecondaryMonth());
        return calendar;
    }

    /**
     * Returns null unless all three EXTRA_ENG_* extras are present, with -1 marking a missing one;
     * a null result makes the caller finish the activity. Only year, month and day are set, so
     * hours and the other fields keep what getCalendarForRegion gave. Unlike setDate, this does
     * not write EXTRA_SECONDARY_DATE, so the header uses the value the launcher sent.
     */
    private Calendar readDateFromIntent() {
        Calendar defaultCal = CalendarUtil.getCalendarForRegion(getString(R.string.default_country));
        Intent intent = getIntent();
        if (intent != null) {
            int day = intent.getIntExtra("EXTRA_ENG_DATE", -1);
            int month = intent.getIntExtra("EXTRA_ENG_MONTH", -1);
            int year = intent.getIntExtra("EXTRA_ENG_YEAR", -1);
            if (month != -1 && day != -1 && year != -1) {
                // The month extra goes straight into Calendar.set and also indexes the month-name
                // array, so the launcher must send a zero-based month.
                defaultCal.set(year, month, day);
                dateTitle = DigitFormatter.toLocalDigits(day, this)
                        + " " + getResources().getStringArray(R.array.months_eng_assamese)[month]
                        + " " + DigitFormatter.toLocalDigits(year, this);
                dateInfo = new CalendarFormatter(getBaseContext(), (Calendar) defaultCal.clone());
                return defaultCal;
            }
        }
        return null;
    }

    /**
     * The title is tithiPrefix followed by the tithi name. The prefix is a month name plus a space
     * only when the CALODI lookup in buildLanvomexInfo succeeds; otherwise it is empty.
     */
    private EventItem buildTithiItem(LanvomexInfo info) {
        boolean isLoaded = !TextUtils.isEmpty(info.tithiText);
        String title = info.tithiPrefix + getResources().getStringArray(R.array.tithi_name)
                [info.lanvomex.getTithi().getIndex()];
        return new EventItem(getString(R.string.title_tithi), title, info.tithiText, isLoaded, isLocalFlavorActive());
    }

    /**
     * Wraps a heading and a body as a TitledItem with view type 3002. The lambda-style capture
     * requires the parameters to stay effectively final.
     */
    private ItemType createTextItem(String title, String details, boolean active) {
        return new TitledItem() {
            @Override
            public String getTitle() { return title; }

            @Override
            public int getViewType() { return 3002; }

            @Override
            public String getDetails() { return details; }

            @Override
            public boolean isActive() { return active; }
        };
    }

    /**
     * Chooses where the native ad goes. With no focus card, or one no longer in the adapter, it
     * falls back to the middle: 9 items give index 4 by integer division. Otherwise the widget
     * takes the focus card's index and pushes that card down by one.
     */
    private void addWidgetItem(CellState cell) {
        int targetIndex;
        if (focusItem == null || itemAdapter.indexOfItem(focusItem) == -1) {
            targetIndex = itemAdapter.getItemCount() / 2;
        } else {
            targetIndex = itemAdapter.indexOfItem(focusItem);
        }
        itemAdapter.insertItem(new WidgetItem() {
            @Override
            public CellState getWidget() { return cell; }

            @Override
            public int getViewType() {
                return cell.isSelected() ? 4001 : 4000;
            }
        }, targetIndex);
    }

    /**
     * An ad is wanted only when no license is active and either an ad object exists and the stored
     * time is -404, or more than 90000 ms (90 s) have passed since the last daily ad. Example: a
     * last ad 120000 ms ago gives 120000 > 90000, so shouldShowAd is true. In start mode 666, an
     * unwanted or unloaded ad finishes the activity right away.
     */
    private void maybeShowAd() {
        long lastAdTime = AppPreferences.getInstance().getLong2(this,
                getString(R.string.pref_key_last_today_ad_load_time));
        boolean shouldShowAd = !isLicenseActive()
                && (interstitialAd != null && lastAdTime == -404L
                || System.currentTimeMillis() - lastAdTime > 90000L);

        if (startMode == 666) {
            if (!shouldShowAd) {
                finishWithTransition();
                return;
            }
            if (interstitialAd == null || !interstitialAd.isLoaded()) {
                finishWithTransition();
                return;
            }
        }
        showAd(shouldShowAd);
    }

    /**
     * The steps run in this order: set the listener, blur a snapshot, show the mask, then show the
     * ad 400 ms later. Any failure in the blur step finishes without an ad. Closing the ad
     * finishes the activity 300 ms later, so every path out of this method ends the screen.
     */
    private void showAd(boolean shouldShowAd) {
        if (!shouldShowAd || interstitialAd == null || !interstitialAd.isLoaded()) {
            finishWithTransition();
            return;
        }
        interstitialAd.setListener(new AdEventListener() {
            @Override
            public void onLoaded() {}

            @Override
            public void onLoadFailed(int errorCode) {
                // The error code is appended to the event name, so each code is logged as its own
                // event; for example, code 3 and code 2 are counted apart.
                AppServices.INSTANCE.logEvent(getApplicationContext(), "FB_AD_ERR_" + errorCode, null);
            }

            @Override
            public void onClosed() {
                adShown = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithTransition();
                    }
                }, 300L);
            }
        });
        try {
            // The toolbar is hidden first, so the blurred snapshot of the content view placed in
            // blur_home is taken without it.
            toolbar.setVisibility(View.GONE);
            View decorView = getWindow().getDecorView().findViewById(android.R.id.content);
            ImageView blurView = (ImageView) findViewById(R.id.blur_home);
            blurView.setImageBitmap(BlurUtil.blur(decorView));
        } catch (Exception e) {
            finishWithTransition();
            return;
        }
        // The mask is brought to front and shown so the blurred image covers the list while the ad
        // opens.
        View adMask = findViewById(R.id.ad_mask);
        adMask.bringToFront();
        adMask.setVisibility(View.VISIBLE);
        // Both last-ad times are saved just before show, so the 90 s window checked in maybeShowAd
        // counts from the moment the ad appears. The 400 ms delay gives the mask time to draw.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreferences.getInstance().saveLong(DailyActivity.this,
                        getString(R.string.pref_key_last_today_ad_load_time),
                        System.currentTimeMillis());
                AppPreferences.getInstance().saveLong(DailyActivity.this,
                        getString(R.string.pref_key_last_ad_load_time),
                        System.currentTimeMillis());
                interstitialAd.show();
            }
        }, 400L);
    }

    /**
     * Reads the saved city index (0 when none is stored) and loads that city's weather.
     */
    private void loadCurrentCity() {
        int cityIndex = AppPreferences.getInstance().getIntWithDefault(this, "CURR_CITY_SUNRISE_INDEX", 0);
        loadWeather(cityIndex);
    }

    /**
     * Drik computation for the non-local flavor. It builds almanac data for the selected day and
     * the next day at the base coordinates from string resources, because the describe methods
     * compare the two days. With the local flavor it hands off to buildPanjiLanvomex.
     * Double.valueOf throws if those resources do not hold decimal text.
     */
    private LanvomexInfo buildLanvomexInfo() {
        if (isLocalFlavorActive()) return buildPanjiLanvomex();

        double lat = Double.valueOf(getString(R.string.base_lattitude));
        double lon = Double.valueOf(getString(R.string.base_longitude));
        LanvomexData data = LanvomexBuilder.getLanvomexData((Calendar) selectedDate.clone(), lat, lon);

        // Works on a clone, so selectedDate stays put. Calendar.add rolls month and year as
        // needed: 31 December becomes 1 January of the next year.
        Calendar nextDay = (Calendar) selectedDate.clone();
        nextDay.add(Calendar.DATE, 1);
        LanvomexData nextDayData = LanvomexBuilder.getLanvomexData(nextDay, lat, lon);

        String tithiText = LanvomexFormatter.getInstance().describeTithi(this, data, nextDayData);
        LanvomexInfo result = new LanvomexInfo();
        result.lanvomex = data;
        result.tithiText = tithiText;
        String key = "py" + selectedDate.get(Calendar.YEAR);
        result.nakshatraText = LanvomexFormatter.getInstance().describeNakshatra(this, data, nextDayData);
        result.jogText = LanvomexFormatter.getInstance().describeYoga(this, data, nextDayData);
        result.karanText = LanvomexFormatter.getInstance().describeKaranDay(this, data);

        // CALODI only. It reads the year's "lunar" object and uses its "p" string to find a month
        // index, and a negative index leaves the prefix empty. A missing "p", or an index outside
        // months_real, is logged and leaves the prefix empty as well.
        if ("CALODI".equalsIgnoreCase(getString(R.string.default_app_code))) {
            Calendar dateCopy = (Calendar) selectedDate.clone();
            JSONObject cal = dataSource.loadObject(String.valueOf(dateCopy.get(Calendar.YEAR)), "lunar");
            if (cal != null) {
                try {
                    String dayCode = cal.getString("p");
                    int monthIndex = HijriCalendar.getInstance().getDayCodeForMonth(dateCopy, dayCode);
                    result.tithiPrefix = monthIndex >= 0
                            ? getResources().getStringArray(R.array.months_real)[monthIndex] + " "
                            : "";
                } catch (Exception e) {
                    AppServices.INSTANCE.logError(e);
                }
            }
        }
        return result;
    }

    /**
     * Removes the views onItemAction inserted for the previous load and resets itemIndex to 1,
     * then builds the day's lookup keys on a worker thread. Each key is a month key from
     * CalendarKeys with the day of month appended: day 7 appends "7" to each. The event, festival,
     * holiday and sankranti keys are queried together, with the two month-name prefixes and the
     * skip list, and the result reaches showEvents on the main thread.
     */
    private void loadEvents() {
        if (pendingItems.size() > 0) {
            for (int i = 0; i < pendingItems.size(); ++i) {
                itemAdapter.removeItem(pendingItems.get(i));
            }
            itemIndex = 1;
            pendingItems.clear();
        }
        new AsyncTask<Integer, Void, EventListWrap>() {
            @Override
            protected EventListWrap doInBackground(Integer... params) {
                // The zero-based month from Calendar goes straight to the key builders, so their
                // keys follow that numbering.
                String eventId = CalendarKeys.getInstance().getMonthEventKey(selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH)) + selectedDate.get(Calendar.DAY_OF_MONTH);
                String festivalId = CalendarKeys.getInstance().getMonthFestivalKey(selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH)) + selectedDate.get(Calendar.DAY_OF_MONTH);
                String holidayId = CalendarKeys.getInstance().getMonthHolidayKey(selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH)) + selectedDate.get(Calendar.DAY_OF_MONTH);
                String sankrantiId = CalendarKeys.getInstance().getSankrantiKey(selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH)) + selectedDate.get(Calendar.DAY_OF_MONTH);
                String monthNamePrefix = CalendarKeys.getInstance().getMonthNameKey(selectedDate.get(Calendar.MONTH))
                        + selectedDate.get(Calendar.DAY_OF_MONTH);
                String monthShortPrefix = CalendarKeys.getInstance().getMonthShortKey(selectedDate.get(Calendar.MONTH))
                        + selectedDate.get(Calendar.DAY_OF_MONTH);
                // A member name is passed only for the local flavor; otherwise the lookup gets an
                // empty string.
                String memberName = isLocalFlavorActive()
                        ? AppPreferences.getInstance().getPanjikaName(DailyActivity.this) : "";
                Log.d("SANKRANTI", "SANK:" + sankrantiId);
                return dataSource.loadEvents(
                        Arrays.asList(eventId, festivalId, holidayId, sankrantiId),
                        monthNamePrefix, monthShortPrefix,
                        getResources().getStringArray(R.array.event_skip_ids),
                        memberName);
            }

            @Override
            protected void onPostExecute(EventListWrap eventListWrap) {
                showEvents(eventListWrap);
            }
        }.execute(Integer.MIN_VALUE);
    }

    /**
     * Creates the interstitial wrapper once: CALODI gets InterstitialWrapper and the other codes
     * get InterstitialAdWrapper, both with the remote mediation strategy cast to int. Every call
     * issues a new load request, even when the wrapper already exists.
     */
    private void initAds() {
        if (interstitialAd == null) {
            if ("CALODI".equalsIgnoreCase(getString(R.string.default_app_code))) {
                interstitialAd = new InterstitialWrapper(this, this,
                        (int) AppServices.INSTANCE.getLongConfig("full_mediation_strategy"));
            } else {
                interstitialAd = new InterstitialAdWrapper(this, this,
                        (int) AppServices.INSTANCE.getLongConfig("full_mediation_strategy"));
            }
        }
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    /**
     * Second background stage, started by showEvents with the same lookup result. The
     * isPanjikaDrik preference chooses the drik or the surya computation. Eclipse and sankranti
     * texts are formatted only when the lookup returned that info, and they stay null otherwise,
     * which populateItems reads as no card. CALBD also fetches the day entry.
     */
    private void loadExtras(final EventListWrap eventListWrap) {
        new AsyncTask<Integer, Void, Void>() {
            LanvomexInfo info;
            DayEntry dayEntry;
            String eclipseText = null;
            String sankrantiText = null;

            @Override
            protected Void doInBackground(Integer... params) {
                info = AppPreferences.getInstance().isPanjikaDrik(DailyActivity.this)
                        ? buildLanvomexInfo()
                        : buildSuryaLanvomex();

                if (eventListWrap.getEclipseInfo() != null) {
                    eclipseText = PanjikaFormatter.getInstance().formatEclipse(
                            getApplicationContext(), (Calendar) selectedDate.clone(),
                            eventListWrap.getEclipseInfo());
                }
                // Sankranti formatting needs the base coordinates and the local time zone from the
                // base class, read here on the worker thread.
                if (eventListWrap.getSangkrantiInfo() != null) {
                    double lat = Double.parseDouble(getString(R.string.base_lattitude));
                    double lon = Double.parseDouble(getString(R.string.base_longitude));
                    sankrantiText = PanjikaFormatter.getInstance().formatSangkranti(
                            getApplicationContext(), (Calendar) selectedDate.clone(),
                            eventListWrap.getSangkrantiInfo(), BaseThemeActivity.localTimeZone,
                            lat, lon);
                }
                if ("CALBD".equalsIgnoreCase(getString(R.string.default_app_code))) {
                    dayEntry = HijriSyncManager.getInstance().getDayInfo(DailyActivity.this, (Calendar) selectedDate.clone());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // The activity may have started finishing while the worker ran, so the adapter is
                // not touched after that.
                if (isFinishing()) return;
                // The day entry card is inserted at index 1, just under the header.
                if (dayEntry != null) {
                    showSpecialEvent(dayEntry);
                }
                if (info != null) {
                    // Text from the lookup is placed before the computed extras: lookup "A" and
                    // computed "B" give "AB". When the computed extras are empty, only the lookup
                    // text remains.
                    if (!TextUtils.isEmpty(eventListWrap.getExtraInfo())) {
                        String current = TextUtils.isEmpty(info.extraInfo) ? "" : info.extraInfo;
                        info.extraInfo = eventListWrap.getExtraInfo() + current;
                    }
                    populateItems(info, eclipseText, sankrantiText);
                }
            }
        }.execute(Integer.MIN_VALUE);
    }

    /**
     * Drik computation for the local flavor. Full panchanga is switched on only when the database
     * has thx rules for the month. Without those rules the tithi text is empty and the other texts
     * stay null, so those cards show as not loaded. Every text built here ends with the panji_drik
     * note after a blank line.
     */
    private LanvomexInfo buildPanjiLanvomex() {
        double lat = Double.valueOf(getString(R.string.base_lattitude));
        double lon = Double.valueOf(getString(R.string.base_longitude));
        new Coordinate(lat, lon);
        boolean drikRulesExist = HijriRuleParser.getInstance()
                .getRulesForMonth((Calendar) selectedDate.clone(), dataSource, "thx").size() > 0;

        LanvomexData data = LanvomexBuilder.getLanvomexData((Calendar) selectedDate.clone(), lat, lon);
        // The next-day data gets the same flag, so both days passed to the describe methods are
        // computed alike.
        data.setFullPanchanga(drikRulesExist);

        Calendar nextDay = (Calendar) selectedDate.clone();
        nextDay.add(Calendar.DATE, 1);
        LanvomexData nextDayData = LanvomexBuilder.getLanvomexData(nextDay, lat, lon);
        nextDayData.setFullPanchanga(drikRulesExist);

        String tithiText = drikRulesExist
                ? LanvomexFormatter.getInstance().describeTithi(this, data, nextDayData)
                + "\n\n(" + getString(R.string.panji_drik) + ")"
                : "";

        LanvomexInfo result = new LanvomexInfo();
        if (drikRulesExist) {
            try {
                result.nakshatraText = LanvomexFormatter.getInstance().describeNakshatra(this, data, nextDayData)
                        + "\n\n(" + getString(R.string.panji_drik) + ")";
                result.jogText = LanvomexFormatter.getInstance().describeYoga(this, data, nextDayData)
                        + "\n\n(" + getString(R.string.panji_drik) + ")";
                result.karanText = LanvomexFormatter.getInstance().describeKaranDay(this, data)
                        + "\n\n(" + getString(R.string.panji_drik) + ")";
                // Extra periods are built only for licensed users. Two of the pieces get a leading
                // space when joined, and extraInfo is set only if the joined text is not blank
                // after trimming. The amrit and mahendra texts also take the shaka year from
                // dateInfo.
                if (isLicenseActive()) {
                    StringBuffer extra = new StringBuffer();
                    extra.append(PanjikaFormatter.getInstance().formatMrite(
                            getApplicationContext(), (Calendar) selectedDate.clone(), data,
                            BaseThemeActivity.localTimeZone, lat, lon));
                    extra.append(PanjikaFormatter.getInstance().formatJogini(
                            getApplicationContext(), (Calendar) selectedDate.clone(), data,
                            BaseThemeActivity.localTimeZone, lat, lon));
                    extra.append(PanjikaFormatter.getInstance().formatBarbela(
                            getApplicationContext(), (Calendar) selectedDate.clone(),
                            BaseThemeActivity.localTimeZone, lat, lon));
                    extra.append(" ").append(PanjikaFormatter.getInstance().formatKalbela(
                            getApplicationContext(), (Calendar) selectedDate.clone(),
                            BaseThemeActivity.localTimeZone, lat, lon));
                    extra.append(" ").append(PanjikaFormatter.getInstance().formatKalratri(
                            getApplicationContext(), (Calendar) selectedDate.clone(),
                            BaseThemeActivity.localTimeZone, lat, lon));
                    extra.append(PanjikaFormatter.getInstance().formatChandrodogdha(
                            getApplicationContext(), (Calendar) selectedDate.clone(), data,
                            BaseThemeActivity.localTimeZone, lat, lon));
                    extra.append(PanjikaFormatter.getInstance().formatDindogdha(
                            getApplicationContext(), (Calendar) selectedDate.clone(), data,
                            BaseThemeActivity.localTimeZone, lat, lon));
                    if (!TextUtils.isEmpty(extra.toString().trim())) {
                        result.extraInfo = extra.toString();
                    }
                    result.amritYogText = PanjikaFormatter.getInstance().formatDayPeriods(
                            getApplicationContext(), (Calendar) selectedDate.clone(), data,
                            BaseThemeActivity.localTimeZone, lat, lon, dateInfo.getShakaYearValue());
                    result.mahendraYogText = PanjikaFormatter.getInstance().formatMuhurtaPeriods(
                            getApplicationContext(), (Calendar) selectedDate.clone(), data,
                            BaseThemeActivity.localTimeZone, lat, lon, dateInfo.getShakaYearValue());
                }
            } catch (Exception e) {
                // ignore
            }
        }

        result.lanvomex = data;
        result.tithiText = tithiText;
        return result;
    }

    /**
     * Surya computation. It starts from default almanac data and overrides each element only when
     * the month has rules under its key: thx for tithi, nx for nakshatra, jx for yoga and krn for
     * karan. buildIntervals returns the intervals for the day. Any key without rules leaves its
     * text empty, so that card shows as not loaded, and the default value stays in the data.
     */
    private LanvomexInfo buildSuryaLanvomex() {
        double lat = Double.valueOf(getString(R.string.base_lattitude));
        double lon = Double.valueOf(getString(R.string.base_longitude));
        new Coordinate(lat, lon);
        LanvomexData data = LanvomexBuilder.getDefaultLanvomexData((Calendar) selectedDate.clone());

        String tithiText = "";
        List<LanvomexFlags> tithiRules = HijriRuleParser.getInstance()
                .getRulesForMonth((Calendar) selectedDate.clone(), dataSource, "thx");
        if (!tithiRules.isEmpty()) {
            // The first interval becomes current. A list of exactly two also stores the second as
            // skipped, and lists of any other size store only the first.
            List<Tithi> tithiList = LanvomexBuilder.buildIntervals(
                    new Tithi(0), tithiRules, (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon);
            Tithi currentTithi = tithiList.get(0);
            String tithiStr = LanvomexFormatter.getInstance().describeTithis(this, tithiList);
            data.setTithi(currentTithi);
            if (tithiList.size() == 2) {
                data.setSkippedTithi(tithiList.get(1));
            }
            tithiText = tithiStr + "\n\n(" + getString(R.string.panji_surya) + ")";
        }

        String nakshatraText = "";
        List<LanvomexFlags> nakshatraRules = HijriRuleParser.getInstance()
                .getRulesForMonth((Calendar) selectedDate.clone(), dataSource, "nx");
        if (!nakshatraRules.isEmpty()) {
            List<Nakshatra> nakshatraList = LanvomexBuilder.buildIntervals(
                    new Nakshatra(0), nakshatraRules, (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon);
            String nakshatraStr = LanvomexFormatter.getInstance().describeNakshatras(this, nakshatraList);
            data.setNakshatra(nakshatraList.get(0));
            if (nakshatraList.size() == 2) {
                data.setSkippedNakshatra(nakshatraList.get(1));
            }
            nakshatraText = nakshatraStr + "\n\n(" + getString(R.string.panji_surya) + ")";
        }

        String yogaText = "";
        List<LanvomexFlags> yogaRules = HijriRuleParser.getInstance()
                .getRulesForMonth((Calendar) selectedDate.clone(), dataSource, "jx");
        if (!yogaRules.isEmpty()) {
            List<Yoga> yogaList = LanvomexBuilder.buildIntervals(
                    new Yoga(0), yogaRules, (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon);
            String yogaStr = LanvomexFormatter.getInstance().describeYogas(this, yogaList);
            data.setYoga(yogaList.get(0));
            if (yogaList.size() == 2) {
                data.setSkippedYoga(yogaList.get(1));
            }
            yogaText = yogaStr + "\n\n(" + getString(R.string.panji_surya) + ")";
        }

        String karanText = "";
        List<LanvomexFlags> karanRules = HijriRuleParser.getInstance()
                .getRulesForMonth((Calendar) selectedDate.clone(), dataSource, "krn");
        if (!karanRules.isEmpty()) {
            List<KaranPeriod> karanList = LanvomexBuilder.buildIntervals(
                    new KaranPeriod(0), karanRules, (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon);
            String karanStr = LanvomexFormatter.getInstance().describeKarans(this, karanList);
            // Karan stores the whole interval list rather than a current and a skipped entry, and
            // the karan title later reads its first entry.
            data.setKaranList(karanList);
            karanText = karanStr + "\n\n(" + getString(R.string.panji_surya) + ")";
        }

        // The rashi transition comes from a per-day rule. Without one, the default data's
        // transition is kept, and buildRashiItem then checks whether it has a time.
        LanvomexFlags rashiRule = HijriRuleParser.getInstance().getRuleForDay((Calendar) selectedDate.clone(), dataSource);
        if (rashiRule != null) {
            RashiTransition transition = LanvomexBuilder.buildTransition(
                    rashiRule, (Calendar) selectedDate.clone(), BaseThemeActivity.localTimeZone, lat, lon);
            data.setChandraRashi(transition);
        }

        LanvomexInfo result = new LanvomexInfo();
        result.lanvomex = data;
        result.tithiText = tithiText;
        result.nakshatraText = nakshatraText;
        result.jogText = yogaText;
        result.karanText = karanText;

        // Extras need an active license and a tithi text, and formatMrite also needs nakshatra
        // text. Unlike the drik path, the joined text is tested without trimming, so a text of
        // spaces alone still becomes extraInfo.
        if (isLicenseActive() && !TextUtils.isEmpty(tithiText)) {
            StringBuilder extra = new StringBuilder();
            if (!TextUtils.isEmpty(nakshatraText)) {
                extra.append(PanjikaFormatter.getInstance().formatMrite(
                        getApplicationContext(), (Calendar) selectedDate.clone(), data,
                        BaseThemeActivity.localTimeZone, lat, lon));
            }
            extra.append(PanjikaFormatter.getInstance().formatJogini(
                    getApplicationContext(), (Calendar) selectedDate.clone(), data,
                    BaseThemeActivity.localTimeZone, lat, lon));
            extra.append(PanjikaFormatter.getInstance().formatBarbela(
                    getApplicationContext(), (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon));
            extra.append(" ").append(PanjikaFormatter.getInstance().formatKalbela(
                    getApplicationContext(), (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon));
            extra.append(" ").append(PanjikaFormatter.getInstance().formatKalratri(
                    getApplicationContext(), (Calendar) selectedDate.clone(),
                    BaseThemeActivity.localTimeZone, lat, lon));
            extra.append(PanjikaFormatter.getInstance().formatChandrodogdha(
                    getApplicationContext(), (Calendar) selectedDate.clone(), data,
                    BaseThemeActivity.localTimeZone, lat, lon));
            extra.append(PanjikaFormatter.getInstance().formatDindogdha(
                    getApplicationContext(), (Calendar) selectedDate.clone(), data,
                    BaseThemeActivity.localTimeZone, lat, lon));
            if (!TextUtils.isEmpty(extra.toString())) {
                result.extraInfo = extra.toString();
            }
            result.amritYogText = PanjikaFormatter.getInstance().formatDayPeriods(
                    getApplicationContext(), (Calendar) selectedDate.clone(), data,
                    BaseThemeActivity.localTimeZone, lat, lon, dateInfo.getShakaYearValue());
            result.mahendraYogText = PanjikaFormatter.getInstance().formatMuhurtaPeriods(
                    getApplicationContext(), (Calendar) selectedDate.clone(), data,
                    BaseThemeActivity.localTimeZone, lat, lon, dateInfo.getShakaYearValue());
        }
        return result;
    }

    /**
     * Runs on the main thread after the date is stored, and finishes the activity when no date was
     * found. The first header line is dateTitle for CALODI; other codes show the padded tithi,
     * secondary month and vikram year. The header goes in at index 0 before loadEvents starts, so
     * later cards land below it.
     */
    private void bindHeader() {
        if (selectedDate == null) {
            finish();
            return;
        }
        // Read here rather than in onCreate, so each reload picks up the current intent; 666 is
        // the default.
        startMode = getIntent().getIntExtra("com.talmelio.basecal.v2.date.startmode", 666);
        TextView dayTitle = (TextView) toolbar.findViewById(R.id.day_title);
        dayTitle.setText("CALODI".equalsIgnoreCase(getString(R.string.default_app_code))
                ? dateTitle
                : dateInfo.getPaddedTithi() + " " + dateInfo.getSecondaryMonth() + " " + dateInfo.getVikramYear());
        // The local flavor builds the second line from dateInfo, and other flavors use
        // EXTRA_SECONDARY_DATE, which setDate refreshes whenever the day is changed here.
        String secondaryDate = localFlavor
                ? dateInfo.getPaddedDay() + " " + dateInfo.getAssameseMonth() + " " + dateInfo.getYear()
                : getIntent().getStringExtra("EXTRA_SECONDARY_DATE");
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes day_name_full from 0;
        // Wednesday, which is 4, picks index 3.
        String dayName = getResources().getStringArray(R.array.day_name_full)[selectedDate.get(Calendar.DAY_OF_WEEK) - 1];
        boolean hasExtra = true;
        String extra;
        // The third line is EXTRA_OBDO for CALODI, or the vikram and shaka years when
        // shakabdaEnabled is set; otherwise the header is told there is no extra line.
        if ("CALODI".equalsIgnoreCase(getString(R.string.default_app_code))) {
            extra = getIntent().getStringExtra("EXTRA_OBDO");
        } else if (shakabdaEnabled) {
            extra = dateInfo.getVikramYear() + " " + getString(R.string.vaskarabda)
                    + " ," + dateInfo.getShakaYearName() + " " + getString(R.string.shakabda);
        } else {
            hasExtra = false;
            extra = "";
        }
        HolidayItem headerItem = new HolidayItem(secondaryDate, dayName, hasExtra, extra);
        itemAdapter.insertItem(headerItem, 0);
        loadEvents();
    }

    /**
     * Inflates one event view per id, using the dark or light layout, and binds it with its
     * position, the year, the id, this activity and a flag for screens whose smallest width is at
     * least 600 dp. Binding does not add the view to the list here. Afterwards the same lookup
     * result is passed to loadExtras.
     */
    private void showEvents(EventListWrap eventListWrap) {
        int position = 0;
        for (String eventId : eventListWrap.getIds()) {
            View eventView = LayoutInflater.from(this)
                    .inflate(darkTheme ? R.layout.daily_single_event_dark : R.layout.daily_single_event_v2, null);
            DailySingleEvent singleEvent = (DailySingleEvent) eventView.findViewById(R.id.evt);
            singleEvent.bind(position, dataSource, selectedDate.get(Calendar.YEAR), eventId,
                    this, specialEventTypes, eventView, this, getResources().getConfiguration().smallestScreenWidthDp >= 600);
            ++position;
        }
        loadExtras(eventListWrap);
    }

    /** The string-array id of the default city at index, or fallback; the typed array is recycled. */
    static int defaultCityResId(Resources resources, int index, int fallback) {
        // getResourceId returns the fallback when the index holds no resource. loadWeather passes
        // 0 and stops when it gets 0, while DayPageFragment passes -1.
        TypedArray cities = resources.obtainTypedArray(R.array.default_cities);
        int resId = cities.getResourceId(index, fallback);
        cities.recycle();
        return resId;
    }

    /**
     * Each city array holds the name at index 0, and the latitude and longitude as decimal text at
     * indexes 1 and 2. Error type 6 shows the no-internet toast, and other errors are silent. A
     * successful result goes to showCityWeather.
     */
    private void loadWeather(int cityIndex) {
        int cityResId = defaultCityResId(getResources(), cityIndex, 0);
        if (cityResId == 0) return;
        String[] cityData = getResources().getStringArray(cityResId);

        WeatherClient.getInstance().fetchWeather(
                getBaseContext(),
                Float.valueOf(cityData[1]),
                Float.valueOf(cityData[2]),
                getString(R.string.weather_web),
                getString(R.string.lang_key),
                new ResultCallback<WeatherData>() {
                    @Override
                    public void onError(Exception e, int errorType) {
                        if (errorType == 6) {
                            Toast.makeText(DailyActivity.this,
                                    getString(R.string.msg_no_internet_2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(WeatherData weatherData) {
                        if (weatherData != null) {
                            showCityWeather(weatherData, new ActionCallback() {
                                @Override
                                public void onConfirm() {}

                                @Override
                                public void onCancel() {
                                    // Re-reads the saved index on cancel rather than capturing
                                    // cityIndex, so the detail opens for the city chosen most
                                    // recently.
                                    int idx = AppPreferences.getInstance().getIntWithDefault(
                                            DailyActivity.this, "CURR_CITY_SUNRISE_INDEX", 0);
                                    int resId = defaultCityResId(getResources(), idx, 0);
                                    if (resId != 0) {
                                        String[] city = getResources().getStringArray(resId);
                                        openWeatherDetail(Float.valueOf(city[1]), Float.valueOf(city[2]), true, city[0]);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Pins the tab to the default browser package when BrowserUtil finds one; with null the intent
     * is left open to any handler. The toolbar colours follow the current theme.
     */
    private void openInCustomTab(String url) {
        String browserPackage = BrowserUtil.getDefaultBrowser(this);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_white_24dp));
        builder.setToolbarColor(ThemeColors.getInstance().primaryColorFor(this, getCurrentThemeId()));
        builder.setSecondaryToolbarColor(ThemeColors.getInstance().primaryDarkColorFor(this, getCurrentThemeId()));
        builder.setStartAnimations(this, R.anim.fade_in, R.anim.fade_out);
        builder.setExitAnimations(this, R.anim.fade_in, R.anim.fade_out);
        CustomTabsIntent customTabsIntent = builder.build();
        if (browserPackage != null) {
            customTabsIntent.intent.setPackage(browserPackage);
        }
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * The array holds a name slot at index 0, which onLocation leaves empty, then the latitude and
     * longitude as text at indexes 1 and 2. WeatherCallback keeps the array so its card can reopen
     * the detail for the same point.
     */
    private void fetchWeather(String[] coordinates) {
        WeatherClient.getInstance().fetchWeather(
                this,
                Float.valueOf(coordinates[1]),
                Float.valueOf(coordinates[2]),
                getString(R.string.weather_web),
                getString(R.string.lang_key),
                new WeatherCallback(this, coordinates));
    }

    /**
     * Asks for native ad type 2. When it is ready, addWidgetItem places it at the focus card's
     * position at that moment.
     */
    private void loadInlineAd() {
        NativeAdLoader.INSTANCE.loadNativeAd(2, this, new NativeAdCallback() {
            @Override
            public void onNativeAdReady(CellState cellState) {
                addWidgetItem(cellState);
            }
        });
    }

    /**
     * Shows the mask, reads the intent on a worker, then on the main thread clears every card and
     * rebuilds from the header. bindHeader repeats the null check, so a missing date finishes
     * without building a header. The mask is hidden once the header is in place.
     */
    private void loadDate() {
        onThemeDialogDismissed();
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                selectedDate = readDateFromIntent();
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                if (isFinishing()) return;
                if (!isFinishing() && selectedDate == null) {
                    finish();
                }
                itemAdapter.clearItems();
                bindHeader();
                hideAdMask();
            }
        }.execute(Integer.MIN_VALUE);
    }

    /**
     * Same path as loadDate, but with the given day. setDate also refreshes EXTRA_SECONDARY_DATE,
     * so the rebuilt header matches. It is used by the refresh item and the date picker.
     */
    private void changeDate(final Calendar newDate) {
        onThemeDialogDismissed();
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                selectedDate = setDate(newDate);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                if (isFinishing()) return;
                if (!isFinishing() && selectedDate == null) {
                    finish();
                }
                itemAdapter.clearItems();
                bindHeader();
                hideAdMask();
            }
        }.execute(Integer.MIN_VALUE);
    }

    /**
     * The outcome comes back through onLocation, onLocationUnavailable or onPermissionDenied on
     * this activity.
     */
    private void fetchLocation(View view) {
        LocationHelper.INSTANCE.requestLocation(this, this);
    }

    /**
     * Sets the fade animations before finish.
     */
    private void finishWithTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Package-private and final so WeatherComponentListener can call it. It opens the detail for a
     * point rather than for a city, so the name is empty.
     */
    final void openWeatherForLocation(float latitude, float longitude) {
        openWeatherDetail(latitude, longitude, false, "");
    }

    /**
     * Acts only when a license is active; otherwise the tap does nothing. The extras carry the
     * point, whether it is city based, and the city name, and the logged event tells city taps
     * from location taps.
     */
    private void openWeatherDetail(float latitude, float longitude, boolean cityBased, String cityName) {
        if (isLicenseActive()) {
            Intent intent = new Intent(this, com.talmelio.basecal.WeatherDetailActivity.class);
            intent.putExtra("com.talmelio.basecal.WEATER_LAT", latitude);
            intent.putExtra("com.talmelio.basecal.WEATER_LON", longitude);
            intent.putExtra("com.talmelio.basecal.WEATER_CITY_BASED", cityBased);
            intent.putExtra("com.talmelio.basecal.WEATER_CITY", cityName);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            if (cityBased) {
                AppServices.INSTANCE.logEvent(this, "WEATHER_CITY_DETAILS_PREM", new Bundle());
            } else {
                AppServices.INSTANCE.logEvent(this, "WEATHER_LOC_DETAILS_PREM", new Bundle());
            }
        }
    }

    @Override
    protected void onPurchaseResult() { }

    @Override
    protected void onRemoteConfigLoaded() { }

    /**
     * The first result creates card type 8000 and appends it; later results update the existing
     * view and re-put the card. Choosing another city saves its index and calls loadWeather, whose
     * result comes back here and updates the same card.
     */
    private void showCityWeather(WeatherData weatherData, final ActionCallback listener) {
        int cityIndex = AppPreferences.getInstance().getIntWithDefault(this, "CURR_CITY_SUNRISE_INDEX", 0);
        if (cityWeatherItem != null) {
            DailyWeatherView weatherView = (DailyWeatherView) cityWeatherItem.getView();
            weatherView.update(weatherData);
            itemAdapter.putItem(cityWeatherItem, true, true);
        } else {
            DailyWeatherView weatherView = (DailyWeatherView) LayoutInflater.from(this).inflate(
                    darkTheme ? R.layout.daily_weather_city_dark : R.layout.daily_weather_city, null);
            weatherView.show2(weatherData, 1, cityIndex);
            weatherView.setComponentListener(listener);
            weatherView.setCityListener(new IndexCallback() {
                @Override
                public void onTextChanged(String text) { }

                @Override
                public void onSelected(int newIndex) {
                    AppPreferences.getInstance().saveInt(DailyActivity.this, "CURR_CITY_SUNRISE_INDEX", newIndex);
                    loadWeather(newIndex);
                }
            });
            ViewHolderItem cityWeather = new ViewHolderItem() {
                @Override
                public int getViewType() { return 8000; }

                @Override
                public View getView() { return weatherView; }
            };
            cityWeatherItem = cityWeather;
            itemAdapter.appendItem(cityWeather);
        }
    }

    /**
     * The text comes from the base class's formatHijriDate. The card is inserted at index 1, so it
     * sits directly under the header.
     */
    private void showSpecialEvent(DayEntry dayEntry) {
        String title = formatHijriDate(dayEntry);
        SubtitleItem item = new SubtitleItem() {
            @Override
            public int getViewType() { return 1001; }

            @Override
            public String getSubtitle() { return title; }
        };
        itemAdapter.insertItem(item, 1);
    }

    /**
     * Removes the unavailable card and any earlier weather card before appending, so the list
     * holds one current-location weather card at a time.
     */
    final void showLocationWeather(WeatherData weatherData, final ActionCallback listener) {
        if (locationUnavailableItem != null) {
            itemAdapter.removeItem(locationUnavailableItem);
        }
        DailyWeatherView weatherView = (DailyWeatherView) LayoutInflater.from(this).inflate(
                darkTheme ? R.layout.daily_weather_city_dark : R.layout.daily_weather_city, null);
        weatherView.showCurrent(weatherData);
        weatherView.setComponentListener(listener);
        if (weatherItem != null) {
            itemAdapter.removeItem(weatherItem);
        }
        ViewHolderItem current = new ViewHolderItem() {
            @Override
            public int getViewType() { return 8001; }

            @Override
            public View getView() { return weatherView; }
        };
        weatherItem = current;
        itemAdapter.appendItem(current);
    }

    /**
     * Replaces any earlier unavailable card instead of adding a second one.
     */
    private void showLocationUnavailable() {
        if (locationUnavailableItem != null) {
            itemAdapter.removeItem(locationUnavailableItem);
        }
        View weatherView = LayoutInflater.from(this).inflate(
                darkTheme ? R.layout.daily_weather_location_unavailable_dark : R.layout.daily_weather_location_unavailable, null);
        ViewHolderItem unavailable = new ViewHolderItem() {
            @Override
            public int getViewType() { return 2000; }

            @Override
            public View getView() { return weatherView; }
        };
        locationUnavailableItem = unavailable;
        itemAdapter.appendItem(unavailable);
    }

    /**
     * Builds the cards in a fixed order: tithi; then nakshatra, jog and karan except for CALBD; ad
     * loading for unlicensed users; rashi and, for CALIND, the text cards; the date card; the
     * location card; promotions; and finally the location lookup. focusItem ends up as the tithi
     * card for CALBD and the karan card otherwise.
     */
    private void populateItems(final LanvomexInfo info, String eclipseText, String sankrantiText) {
        boolean isBengali = "CALBD".equalsIgnoreCase(getString(R.string.default_app_code));
        boolean isIndian = "CALIND".equalsIgnoreCase(getString(R.string.default_app_code));

        EventItem tithiItem = buildTithiItem(info);
        itemAdapter.addItem(tithiItem);

        if (!isBengali) {
            itemAdapter.addItem(buildNakshatraItem(info));
            itemAdapter.addItem(buildJogItem(info));
            EventItem karanItem = buildKaranItem(info);
            itemAdapter.addItem(karanItem);
            // tithiItem is reused to hold the karan card, so the focus assignment below picks
            // karan whenever the extra cards exist.
            tithiItem = karanItem;
        }
        focusItem = tithiItem;

        // Ad loading starts before the rashi card is added, but the native card arrives
        // asynchronously and is placed relative to focusItem, not at a fixed index.
        if (!isLicenseActive()) {
            initAds();
            try {
                loadInlineAd();
            } catch (Exception e) {
                AppServices.INSTANCE.logError(e);
            }
        }

        if (!isBengali) {
            itemAdapter.addItem(buildRashiItem(info));
            if (isIndian) {
                if (!TextUtils.isEmpty(info.extraInfo)) {
                    itemAdapter.addItem(createTextItem(getString(R.string.others), info.extraInfo, true));
                }
                if (!TextUtils.isEmpty(info.amritYogText)) {
                    itemAdapter.addItem(createTextItem(getString(R.string.amrtojog), info.amritYogText, false));
                }
                if (!TextUtils.isEmpty(info.mahendraYogText)) {
                    itemAdapter.addItem(createTextItem(getString(R.string.mahendrajog), info.mahendraYogText, false));
                }
                // Sankranti and eclipse texts are null when the lookup had no info for them, so
                // here they are checked against null rather than for emptiness.
                if (sankrantiText != null) {
                    itemAdapter.addItem(createTextItem(getString(R.string.sangkranti), sankrantiText, true));
                }
                if (eclipseText != null) {
                    itemAdapter.addItem(createTextItem(getString(R.string.eclipse_desc), eclipseText, false));
                }
            }
        }

        itemAdapter.addItem(new DateAware() {
            @Override
            public Calendar getDate() { return (Calendar) selectedDate.clone(); }

            @Override
            public int getViewType() { return 6000; }

            @Override
            public FragmentManager getFragmentManager() { return DailyActivity.this.getSupportFragmentManager(); }
        });

        // The first location card, type 6001, starts a location request when tapped and reports
        // 0.0 for both coordinates until onLocation replaces it.
        locationItem = new ClickableDay() {
            @Override
            public Calendar getDate() { return (Calendar) selectedDate.clone(); }

            @Override
            public View.OnClickListener getClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchLocation(v);
                    }
                };
            }

            @Override
            public double getLongitude() { return 0.0; }

            @Override
            public int getViewType() { return 6001; }

            @Override
            public double getLatitude() { return 0.0; }
        };
        itemAdapter.addItem(locationItem);

        // Promotion runs only for unlicensed users with the remote flag on. The first package is
        // offered if it is not installed, otherwise the second if it is not installed, otherwise
        // nothing. Tapping opens the store, logs the event and finishes the activity.
        if (!isLicenseActive() && AppServices.INSTANCE.getBooleanConfig(getString(R.string.remote_crossword_promotion))) {
            if (!PackageHelper.getInstance().isInstalled("com.talmelio.mini_crossword", getPackageManager())) {
                final View miniCrossAd = LayoutInflater.from(this)
                        .inflate(R.layout.daily_minicross_ad, null);
                miniCrossAd.setVisibility(View.VISIBLE);
                miniCrossAd.findViewById(R.id.ad_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageHelper.getInstance().openAppStore(DailyActivity.this, "com.talmelio.mini_crossword");
                        AppServices.INSTANCE.logEvent(DailyActivity.this, "CROSS_M_AD_CLICK", null);
                        finish();
                    }
                });
                itemAdapter.addItem(new ViewHolderItem() {
                    @Override
                    public int getViewType() { return 2000; }

                    @Override
                    public View getView() { return miniCrossAd; }
                });
            } else if (!PackageHelper.getInstance().isInstalled("com.talmelio.bongcrossword", getPackageManager())) {
                final View crosswordAd = LayoutInflater.from(this)
                        .inflate(R.layout.daily_crossword_ad, null);
                crosswordAd.setVisibility(View.VISIBLE);
                crosswordAd.findViewById(R.id.ad_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageHelper.getInstance().openAppStore(DailyActivity.this, "com.talmelio.bongcrossword");
                        AppServices.INSTANCE.logEvent(DailyActivity.this, "CROSS_AD_CLICK", null);
                        finish();
                    }
                });
                itemAdapter.addItem(new ViewHolderItem() {
                    @Override
                    public int getViewType() { return 2000; }

                    @Override
                    public View getView() { return crosswordAd; }
                });
            }
        }

        // 500 stands for a coordinate that is not known yet
        if (maxHeight == 500D || maxWidth == 500D) {
            LocationHelper.INSTANCE.requestLocation(this, this);
        } else {
            // Known coordinates are reused at once, so onLocation runs before populateItems
            // returns and replaces the card just added.
            onLocation(maxHeight, maxWidth);
        }

        // City weather loads only for CALIND with a license, and only when isDefaultCountryToday
        // accepts the selected day.
        boolean todayIsDefault = "CALIND".equalsIgnoreCase(getString(R.string.default_app_code))
                && isLicenseActive()
                && HijriCalendar.isDefaultCountryToday(this, (Calendar) selectedDate.clone());
        if (todayIsDefault) {
            loadCurrentCity();
            AppServices.INSTANCE.logEvent(this, "WEATHER_CITY_PREM", new Bundle());
        }
    }

    public void onStatusChanged(int status) { }

    /**
     * Brought to front before hiding, matching the order used where the mask is shown.
     */
    protected void hideAdMask() {
        View adMask = findViewById(R.id.ad_mask);
        adMask.bringToFront();
        adMask.setVisibility(View.GONE);
    }

    /**
     * Stores the latitude in maxHeight and the longitude in maxWidth, so the next populateItems
     * skips the request. The location card is replaced with a card of type 6003 that has no click
     * action and carries the coordinates; it is appended, so it moves to the end. Weather is
     * fetched only for CALIND with a license when the selected day is today.
     */
    @Override
    public void onLocation(final double latitude, final double longitude) {
        this.maxHeight = latitude;
        this.maxWidth = longitude;
        if (locationItem != null) {
            itemAdapter.removeItem(locationItem);
        }
        itemAdapter.appendItem(new ClickableDay() {
            @Override
            public Calendar getDate() { return (Calendar) selectedDate.clone(); }

            @Override
            public View.OnClickListener getClickListener() { return null; }

            @Override
            public int getViewType() { return 6003; }

            @Override
            public double getLatitude() { return latitude; }

            @Override
            public double getLongitude() { return longitude; }
        });

        boolean fetchWeather = "CALIND".equalsIgnoreCase(getString(R.string.default_app_code))
                && selectedDate != null
                && isLicenseActive()
                && HijriCalendar.isToday((Calendar) selectedDate.clone());
        if (fetchWeather) {
            // Coordinates travel as text in slots 1 and 2, which is the layout WeatherCallback and
            // its listener read back.
            fetchWeather(new String[]{"", String.valueOf(latitude), String.valueOf(longitude)});
        }
    }

    @Override
    public void onLoaded(String url) {
        openInCustomTab(url);
    }

    @Override
    public void onClose() { }

    protected void onPurchaseResultUnused() { }

    @Override
    public void onThemeChanged(int themeId) { }

    @Override
    public void onFailed(String reason) { }

    /**
     * Synchronized so that concurrent callbacks do not both read itemIndex. A tag starting with D
     * takes the current index and advances it, while other tags use it without advancing. Example:
     * D1, X, D2 give D1 at 1, X at 2, then D2 at 2, pushing X to 3. D views therefore keep arrival
     * order under the header, and the others follow them, newest first.
     */
    @Override
    public synchronized void onItemAction(View view, String tag) {
        if (isFinishing()) return;
        int position = itemIndex;
        if (tag.startsWith("D")) {
            position = itemIndex++;
        }
        ViewHolderItem item = new ViewHolderItem() {
            @Override
            public int getViewType() { return 2000; }

            @Override
            public View getView() { return view; }
        };
        itemAdapter.insertItem(item, position);
        // Recorded so that loadEvents can remove these views before the next load.
        pendingItems.add(item);
    }

    @Override
    public void onThemeDialogDismissed() {
        View adMask = findViewById(R.id.ad_mask);
        adMask.bringToFront();
        adMask.setVisibility(View.VISIBLE);
    }

    /**
     * super is not called, so back never closes the screen directly. After 200 ms maybeShowAd
     * either finishes at once or shows the ad and finishes when it closes.
     */
    @Override
    public void onBackPressed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maybeShowAd();
            }
        }, 200L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView, which inflates the layout with the active
        // theme.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setTheme(getCurrentThemeId());
        setContentView(R.layout.activity_daily_v2);

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        specialEventTypes = getResources().getStringArray(R.array.special_event_type);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.daily_items);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new DailyAdapter();
        recyclerView.setAdapter(itemAdapter);

        // Storage comes from the Application object. It must exist before loadDate starts, because
        // the event lookup and the rule queries all read dataSource.
        dataSource = ((Application) getApplication()).getStorage();
        calMeta = loadCalMeta(dataSource);
        calMeta.getCount();
        // For CALBD this is the Bengali year of the region calendar minus 50; for example, 1431
        // gives 1381. Other codes read the start year from preferences, using the local or the
        // standard variant keyed by calMeta's first key.
        firstYear = "CALBD".equalsIgnoreCase(getString(R.string.default_app_code))
                ? BengaliCalendar.getInstance().getBengaliYear(
                CalendarUtil.getCalendarForRegion(getString(R.string.default_country))) - 50
                : localFlavor ? prefs.getLocalStartYear(calMeta.getFirstKey()) : prefs.getStartYear(calMeta.getFirstKey());

        if (darkTheme) {
            View nestedScrollView = findViewById(R.id.nest_croll);
            // The dark theme gets a fixed dark background on the scroll container and the dark
            // action bar colour on the toolbar.
            nestedScrollView.setBackgroundColor(-14606047);
            toolbar.setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_ACTION_BAR));
        }
        // Called last, after the adapter and dataSource exist, since the whole loading chain uses
        // both.
        loadDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutIds.dailyind, menu);
        this.menu = menu;
        // The picker and refresh items are shown only for CALIND, matching pickDate, which does
        // nothing for other codes.
        menu.findItem(R.id.action_pick).setVisible("CALIND".equalsIgnoreCase(getString(R.string.default_app_code)));
        this.menu.findItem(R.id.action_refresh).setVisible("CALIND".equalsIgnoreCase(getString(R.string.default_app_code)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back: the same 200 ms delay, then maybeShowAd.
        if (item.getItemId() == android.R.id.home) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    maybeShowAd();
                }
            }, 200L);
            return true;
        }
        if (item.getItemId() == R.id.action_refresh) {
            // Reloads with the calendar that CalendarUtil returns for the default country.
            changeDate(CalendarUtil.getCalendarForRegion(getString(R.string.default_country)));
            return true;
        }
        if (item.getItemId() == R.id.action_pick) {
            pickDate(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3663 matches the code sent by requestLocationPermisson. Only a granted first result
        // retries the lookup, and a denial arrives through onPermissionDenied.
        if (requestCode == 3663
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocation(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * CALIND only. The range runs from 1 January two years after the converted start year to 31
     * December two years before the end year, where the end year is getCount/12 + startYear.
     * Example: startYear 1990 and count 1200 give endYear 2090, so the range is 1 January 1992 to
     * 31 December 2088.
     */
    public void pickDate(View view) {
        if ("CALIND".equalsIgnoreCase(getString(R.string.default_app_code))) {
            int startYear = HijriCalendar.getInstance().toGregorianYear(firstYear, 0);
            int endYear = calMeta.getCount() / 12 + startYear;
            Calendar minCal = CalendarUtil.getDefaultCalendar();
            minCal.set(startYear + 2, 0, 1);
            long minDate = minCal.getTimeInMillis();
            Calendar maxCal = CalendarUtil.getDefaultCalendar();
            maxCal.set(endYear - 2, 11, 31);
            long maxDate = maxCal.getTimeInMillis();

            DatePickerFragment picker = DatePickerFragment.newInstance(maxDate, minDate);
            picker.setListener(this);
            // Preselects the day now shown; the zero-based month passes through unchanged, as
            // DatePickerDialog expects.
            picker.setYear(selectedDate.get(Calendar.YEAR));
            picker.setMonth(selectedDate.get(Calendar.MONTH));
            picker.setDay(selectedDate.get(Calendar.DATE));
            picker.show(getSupportFragmentManager(), "datePicker");
        }
    }

    /**
     * Asks for both fine and coarse location. The answer reaches onRequestPermissionsResult with
     * code 3663.
     */
    public void requestLocationPermisson(View view) {
        ActivityCompat.requestPermissions(this, new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"},
                3663);
    }

    /**
     * The unavailable card appears only for CALIND with a license when the selected day is today;
     * otherwise nothing is shown.
     */
    @Override
    public void onLocationUnavailable() {
        boolean showUnavailable = "CALIND".equalsIgnoreCase(getString(R.string.default_app_code))
                && isLicenseActive()
                && HijriCalendar.isToday((Calendar) selectedDate.clone());
        if (showUnavailable) {
            showLocationUnavailable();
        }
    }

    /**
     * A date from the picker reloads the screen through changeDate.
     */
    @Override
    public void onDateSelected(Calendar calendar) {
        changeDate(calendar);
    }

    /**
     * Replaces the location card with one of type 6004 whose tap asks for permission. It keeps the
     * old card's position when there was one, and appends otherwise.
     */
    @Override
    public void onPermissionDenied() {
        int position = -1;
        if (locationItem != null) {
            position = itemAdapter.indexOfItem(locationItem);
            itemAdapter.removeItem(locationItem);
        }
        locationItem = new ClickableDay() {
            @Override
            public Calendar getDate() { return (Calendar) selectedDate.clone(); }

            @Override
            public View.OnClickListener getClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestLocationPermisson(view);
                    }
                };
            }

            @Override
            public double getLongitude() { return 0.0; }

            @Override
            public int getViewType() { return 6004; }

            @Override
            public double getLatitude() { return 0.0; }
        };
        if (position != -1) {
            itemAdapter.insertItem(locationItem, position);
        } else {
            itemAdapter.addItem(locationItem);
        }

        boolean showUnavailable = "CALIND".equalsIgnoreCase(getString(R.string.default_app_code))
                && isLicenseActive()
                && HijriCalendar.isToday((Calendar) selectedDate.clone());
        if (showUnavailable) {
            showLocationUnavailable();
        }
    }

    /**
     * A non-zero ad type gets ad_daily_interstitial. Type 0 gets starter_inter_fb for CALODI and
     * fb_daily_inter for the other codes.
     */
    @Override
    public String getAdUnitId(int adType) {
        return getString(adType != 0
                ? R.string.ad_daily_interstitial
                : ("CALODI".equalsIgnoreCase(getString(R.string.default_app_code))
                ? R.string.starter_inter_fb : R.string.fb_daily_inter));
    }

    /**
     * Date bounds travel in the arguments, while the date and listener are set through setters
     * before show. After recreation, onCreate restores the date from saved state and reattaches
     * the listener from the activity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        private int year;
        private int month;
        private int day;
        private CalendarDateListener listener;
        /**
         * 0 stays in place when no arguments exist.
         */
        private long maxDate = 0L;
        private long minDate = 0L;

        public static DatePickerFragment newInstance(long maxDate, long minDate) {
            DatePickerFragment picker = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putLong("maxDate", maxDate);
            args.putLong("minDate", minDate);
            picker.setArguments(args);
            return picker;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Passing the dialog itself keeps DatePickerDialog's own OK handling, which reports
            // the picked date to onDateSet.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.ok_asm), dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel_asm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dismiss();
                        }
                    });
            dialog.getDatePicker().setMaxDate(maxDate);
            dialog.getDatePicker().setMinDate(minDate);
            return dialog;
        }

        public void setListener(CalendarDateListener listener) {
            this.listener = listener;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            CalendarUtil.getCalendarForRegion(getString(R.string.default_country));
            // Arguments survive recreation and setter values do not, which is why the bounds are
            // read back here.
            this.maxDate = getArguments() != null ? getArguments().getLong("maxDate") : this.maxDate;
            this.minDate = getArguments() != null ? getArguments().getLong("minDate") : this.minDate;
            if (savedInstanceState != null) {
                this.year = savedInstanceState.getInt("year");
                this.month = savedInstanceState.getInt("month");
                this.day = savedInstanceState.getInt("day");
                // Reattached only if the hosting activity implements CalendarDateListener, as
                // DailyActivity does.
                if (listener == null && getActivity() instanceof CalendarDateListener) {
                    listener = (CalendarDateListener) getActivity();
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("year", year);
            outState.putInt("month", month);
            outState.putInt("day", day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = CalendarUtil.getDefaultCalendar();
            cal.set(year, month, day);
            if (listener != null) {
                listener.onDateSelected(cal);
                listener = null;
            }
        }
    }

    /**
     * The page count is fixed at construction. getItem hands the calendar to
     * DayPageFragment.newInstance, which reads its fields, so setCalendar must run before the
     * first page is created.
     */
    public static class CityPagerAdapter extends FragmentStatePagerAdapter {
        private Calendar calendar;
        private int mode = 0;
        private int count;

        public CityPagerAdapter(int count, int mode, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.count = count;
            this.mode = mode;
        }

        @Override
        public int getCount() { return count; }

        @Override
        public Fragment getItem(int position) {
            return DayPageFragment.newInstance(position, calendar, mode);
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }
    }

    /**
     * The arguments keep position, mode, year and day of year, so the view can be rebuilt after
     * recreation, when the calendar field set through setCalendar is gone.
     */
    public static class DayPageFragment extends Fragment {
        private int position;
        private LocalTimeWheel view;
        private Calendar calendar;

        public static DayPageFragment newInstance(int position, Calendar calendar, int mode) {
            DayPageFragment fragment = new DayPageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putInt("mode", mode);
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putInt("doy", calendar.get(Calendar.DAY_OF_YEAR));
            fragment.setArguments(args);
            fragment.setCalendar(calendar);
            return fragment;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments() != null ? getArguments().getInt("position") : 0;
            if (getArguments() != null) {
                getArguments().getInt("mode");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The position selects the city entry in default_cities, whose string array supplies
            // the wheel's data.
            int resId = defaultCityResId(getResources(), position, -1);
            String[] cityData = getResources().getStringArray(resId);
            // On a fresh start, a null calendar yields a null view. After a restore, the saved
            // year and day of year stand in when the calendar field was lost.
            if (savedInstanceState == null) {
                view = calendar == null ? null
                        : new LocalTimeWheel(getContext(), cityData, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.DAY_OF_YEAR), false);
            } else {
                view = calendar == null
                        ? new LocalTimeWheel(getContext(), cityData, getArguments().getInt("year"),
                        getArguments().getInt("doy"), false)
                        : new LocalTimeWheel(getContext(), cityData, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.DAY_OF_YEAR), false);
            }
            return view;
        }
    }
}
