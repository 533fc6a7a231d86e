/*
 * A date calculator screen that starts from today, or from a date picked in a dialog, and moves it
 * forward or back by years, months, weeks and days. Four seek bars, each with plus and minus
 * buttons, set the offsets. Every bar change and radio click runs updateResult, which applies the
 * offsets to a clone of the shared calendar field and shows the resulting date. About 100 ms after
 * creation, layoutViews sizes the controls from the measured height of seekCalcView, shows them,
 * and the banner ad is started. Leaving by back or by the up button waits 200 ms and then goes
 * through showAdThenFinish, which may show a preloaded interstitial before finishing.
 */
package com.talmelio.v2.basecal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;

import com.talmelio.v2.basecal.ads.AdEventListener;
import com.talmelio.v2.basecal.ads.AdUnitProvider;
import com.talmelio.v2.basecal.ads.BannerAdManager;
import com.talmelio.v2.basecal.ads.InterstitialAd;
import com.talmelio.v2.basecal.ads.InterstitialAdWrapper;
import com.talmelio.v2.basecal.widget.picker.DatePicker;
import com.talmelio.v2.basecal.widget.picker.DatePickerBuilder;
import com.talmelio.v2.basecal.widget.picker.DatePickerDialog;

import app.ads.AdManager;
import app.ads.InterstitialWrapper;
import app.services.AppServices;
import app.bitmap.LanvomexFormatter;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.ThemeColors;

import java.util.Calendar;

/**
 * The activity is passed twice to the interstitial wrapper constructors, and getAdUnitId answers
 * the ad unit id for each ad source index.
 */
public class DateFromTodayActivity extends BaseThemeActivity implements AdUnitProvider {

    private Toolbar toolbar;
    private AppCompatSeekBar yearSeek;
    private AppCompatSeekBar monthSeek;
    private AppCompatSeekBar weekSeek;
    private AppCompatSeekBar daySeek;

    private TextView yearValue;
    private TextView monthValue;
    private TextView weekValue;
    private TextView dayValue;

    private AppCompatImageView plusYear;
    private AppCompatImageView plusMonth;
    private AppCompatImageView plusWeek;
    private AppCompatImageView plusDay;

    private AppCompatImageView minusYear;
    private AppCompatImageView minusMonth;
    private AppCompatImageView minusWeek;
    private AppCompatImageView minusDay;

    private TextView fromToday;
    private TextView fromTodayValue;
    private TextView fromTodayResult;
    private RadioButton beforeRadio;
    private RadioButton afterRadio;
    private RadioGroup radioGroup;
    private View seekCalcView;
    /**
     * Base date for all offsets. updateResult only reads clones of it, so the base never drifts as
     * the bars move. showDate replaces it.
     */
    private Calendar calendar;
    private Menu menu;

    /**
     * Created only by loadFullScreenAd, which onCreate calls only when isLicenseActive() is false.
     * When it stays null, showAdThenFinish closes the screen right away.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built when the activity is constructed, so it posts to that thread's looper. The delayed
     * exit, the ad show and the post-ad close all run through it.
     */
    private Handler handler2 = new Handler();
    /** When set, the interstitial asks for the placeholder ad unit; it stays off. */
    private boolean useFixedAdUnit;

    /**
     * Moves a bar by one step inside [0, max]. With max 100 and progress 100, a +1 gives 101,
     * which fails the check, so nothing happens. A change that is accepted fires the bar's
     * listener, which relabels the bar and recomputes the result.
     */
    private void adjustProgress(AppCompatSeekBar seekBar, int direction /* +1 or -1 */) {
        int max = seekBar.getMax();
        int newProgress = seekBar.getProgress() + direction;
        if (newProgress <= max && newProgress >= 0) {
            seekBar.setProgress(newProgress);
        }
    }

    private void showAdThenFinish() {
        AppPreferences prefs = AppPreferences.getInstance();
        long lastInterstitial = prefs.getLong2(this,
                getString(StringResources.utility_interstitial_time));
        // Example: a stored time of 1,000,000 and a current time of 1,100,000 give a gap of
        // 100,000 ms, which is under the limit, so the screen closes with no ad.
        long timeGap = System.currentTimeMillis() - lastInterstitial;
        if (timeGap < 180000) { // 3 minutes
            closeActivity();
            return;
        }
        InterstitialAd ad = interstitialAd;
        // The ad is shown only if it finished loading. An ad that is still loading or failed to
        // load never delays the exit.
        if (ad != null && ad.isLoaded()) {
            ad.setListener(new AdEventListener() {

                @Override
                public void onLoadFailed(int reason) {
                    AppServices.INSTANCE.logEvent(getApplicationContext(),
                            "FB_AD_ERR_" + reason, null);
                }

                @Override
                public void onLoaded() {
                }

                @Override
                public void onClosed() {
                    // After the user dismisses the ad, the screen finishes 300 ms later with the
                    // fade transition.
                    handler2.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            closeActivity();
                        }
                    }, 300);
                }
            });
            // The mask is raised and shown before the 400 ms wait, so the screen is covered until
            // the interstitial appears.
            View adContainer = findViewById(ViewIds.ad_mask);
            if (adContainer != null) {
                adContainer.bringToFront();
                adContainer.setVisibility(View.VISIBLE);
            }
            // The timestamp is stored just before show(). This is the value the gap check reads on
            // the next exit, so another exit within the window skips the ad.
            handler2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    appPreferences.saveLong(DateFromTodayActivity.this,
                            getString(StringResources.utility_interstitial_time),
                            System.currentTimeMillis());
                    interstitialAd.show();
                }
            }, 400);
        } else {
            // No ad is ready, so the screen finishes at once and the mask is never shown.
            closeActivity();
        }
    }

    /**
     * The ad view is chosen by theme and made visible in every case. When isLicenseValid() is
     * true, the method returns before any banner is requested.
     */
    private void loadBannerAd() {
        int adViewId = darkTheme ? ViewIds.adViewBackDark : ViewIds.adViewBack;
        View adView = findViewById(adViewId);
        adView.setVisibility(View.VISIBLE);
        if (isLicenseValid()) {
            return;
        }
        // Apps whose app code is "CALODI" use AdManager, and all others use BannerAdManager. Both
        // get the remote banner strategy value cast to int.
        if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
            AdManager.getInstance().showBanner(this, findViewById(ViewIds.banner_holder), adView,
                    (int) AppServices.INSTANCE.getLongConfig(getString(StringResources.rem_med_banner_strat)));
        } else {
            BannerAdManager adManager = BannerAdManager.getInstance();
            adManager.showBanner(this, findViewById(ViewIds.banner_holder), adView,
                    (int) AppServices.INSTANCE.getLongConfig(getString(StringResources.rem_med_banner_strat)));
        }
    }

    /**
     * The wrapper is built once, on the first call, with the remote "full_mediation_strategy"
     * value cast to int. Later calls only issue a new load request on the same wrapper.
     */
    private void loadFullScreenAd() {
        if (interstitialAd == null) {
            if("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))){
                interstitialAd = new InterstitialWrapper(this, this, (int) AppServices.INSTANCE.getLongConfig("full_mediation_strategy"));
            }else{
                interstitialAd = new InterstitialAdWrapper(this, this, (int) AppServices.INSTANCE.getLongConfig("full_mediation_strategy"));
            }
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * These four base-class callbacks have empty bodies, so theme changes, theme dialog dismissal,
     * purchase results and remote config arrival change nothing on this screen.
     */
    @Override
    public void onThemeChanged(int newTheme) {

    }

    @Override
    public void onThemeDialogDismissed() {

    }

    @Override
    protected void onPurchaseResult() {

    }

    @Override
    protected void onRemoteConfigLoaded() {

    }

    /**
     * Opens a picker that starts on today and is limited to 100 years either side of today. On 29
     * February, Calendar.add sets a bound to 28 February when the year 100 years away is not a
     * leap year.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        // Each bound is built on its own clone, so today's values stay intact for setDate.
        Calendar today = (Calendar) now.clone();
        int todayYear = today.get(Calendar.YEAR);
        Calendar calendar1 = (Calendar) today.clone();
        calendar1.add(Calendar.YEAR, 100);
        Calendar maxCalendar = (Calendar) calendar1.clone();
        calendar1 = (Calendar) today.clone();
        calendar1.add(Calendar.YEAR, -100);
        Calendar minCalendar = (Calendar) calendar1.clone();
        DatePickerBuilder picker = new DatePickerBuilder();
        picker.setContext(this);
        picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The values go straight into Calendar.set, whose month is zero-based. setDate
                // below is also fed Calendar.MONTH, so the picker works in the same month
                // numbering.
                onDatePicked(year, month, day);
            }
        });
        picker.setTitleFormatter(new DatePickerDialog.DateTitleFormatter() {
            @Override
            public String format(Calendar calendar) {
                return LanvomexFormatter.getInstance().formatLongDate(
                        DateFromTodayActivity.this, calendar);
            }
        });
        picker.setTitleEnabled(true);
        picker.setMonthNames(getResources().getStringArray(ArrayIds.months_eng_assamese));
        picker.setDate(todayYear, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        picker.setMaxDate(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
        picker.setMinDate(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH));
        picker.create().show();
    }

    private void resetToToday() {
        Calendar today = Calendar.getInstance();
        showDate(today);
    }

    /**
     * Makes fromDate the new base and sets all four offsets and labels back to zero.
     */
    private void showDate(final Calendar fromDate) {
        // The base is assigned before the bars are reset. Any listener fired by setProgress(0)
        // then computes from the new date, not the old one.
        this.calendar = fromDate;
        String zeroVal = DigitFormatter.format(0, this);
        this.yearValue.setText(zeroVal + " " + getString(StringResources.years));
        this.monthValue.setText(zeroVal + " " + getString(StringResources.month));
        this.weekValue.setText(zeroVal + " " + getString(StringResources.weeks));
        this.dayValue.setText(zeroVal + " " + getString(StringResources.days));
        this.yearSeek.setProgress(0);
        this.monthSeek.setProgress(0);
        this.weekSeek.setProgress(0);
        this.daySeek.setProgress(0);
        this.fromToday.setText(LanvomexFormatter.getInstance().formatLongDate(this, this.calendar));
        // Written explicitly because a bar already at 0 fires no change callback. With every
        // offset zero, the result equals the base.
        this.fromTodayResult.setText(LanvomexFormatter.getInstance().formatLongDate(this, this.calendar));
    }

    /**
     * overridePendingTransition comes right after finish() so the exit uses the fade animations.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
    }

    /**
     * super is not called, so back never finishes the screen directly. Exit goes only through
     * showAdThenFinish after a 200 ms delay.
     */
    @Override
    public void onBackPressed() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAdThenFinish();
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        // The theme is applied before setContentView so the inflated layout picks it up. darkTheme
        // also selects the dark or light layout.
        int themeId = getCurrentThemeId();
        setTheme(themeId);
        setContentView(darkTheme ? LayoutIds.activity_date_from_today_dark : LayoutIds.activity_date_from_today);
        toolbar = findViewById(ViewIds.my_toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        setTitle("");
        // Gives updateResult a base date before showDate is ever called.
        calendar = Calendar.getInstance();
        toolbar.setTitle(StringResources.day_calculation);
        yearSeek = findViewById(ViewIds.year_seek);
        monthSeek = findViewById(ViewIds.month_seek);
        weekSeek = findViewById(ViewIds.week_seek);
        daySeek = findViewById(ViewIds.day_seek);
        yearValue = findViewById(ViewIds.year_value);
        monthValue = findViewById(ViewIds.month_value);
        weekValue = findViewById(ViewIds.week_value);
        dayValue = findViewById(ViewIds.day_value);
        plusYear  = findViewById(ViewIds.plus_year);
        plusMonth = findViewById(ViewIds.plus_month);
        plusWeek  = findViewById(ViewIds.plus_week);
        plusDay   = findViewById(ViewIds.plus_day);
        minusYear  = findViewById(ViewIds.minus_year);
        minusMonth = findViewById(ViewIds.minus_month);
        minusWeek  = findViewById(ViewIds.minus_week);
        minusDay   = findViewById(ViewIds.minus_day);
        fromToday = findViewById(ViewIds.from_today);
        fromTodayValue = findViewById(ViewIds.from_today_value);
        fromTodayResult = findViewById(ViewIds.from_today_result);
        radioGroup = findViewById(ViewIds.radios);
        beforeRadio = findViewById(ViewIds.before);
        afterRadio = findViewById(ViewIds.after);
        // With "after" checked, updateResult uses a multiplier of +1 until the user picks
        // "before".
        afterRadio.setChecked(true);
        seekCalcView = findViewById(ViewIds.seek_calc_view);
        // Delayed until seekCalcView has been laid out, since layoutViews divides its measured
        // height, which is 0 before layout. The banner request follows the sizing.
        seekCalcView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutViews();
                loadBannerAd();
            }
        }, 100);
        // Runs for user drags and for programmatic setProgress calls alike. The label and the
        // result are refreshed each time.
        yearSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                yearValue.setText(DigitFormatter.format(progress, DateFromTodayActivity.this) + " " + getString(StringResources.years));
                updateResult();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        monthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                monthValue.setText(DigitFormatter.format(progress, DateFromTodayActivity.this) + " " + getString(StringResources.month));
                updateResult();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        weekSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                weekValue.setText(DigitFormatter.format(progress, DateFromTodayActivity.this) + " " + getString(StringResources.weeks));
                updateResult();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        daySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dayValue.setText(DigitFormatter.format(progress, DateFromTodayActivity.this) + " " + getString(StringResources.days));
                updateResult();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Click listeners rather than a group listener. A radio button updates its checked state
        // before its click listener runs, so updateResult reads the new state of beforeRadio.
        View.OnClickListener radioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateResult();
            }
        };
        beforeRadio.setOnClickListener(radioListener);
        afterRadio.setOnClickListener(radioListener);

        // Each plus or minus button moves its own bar by one through adjustProgress. The bar's
        // listener then updates the display.
        plusYear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(yearSeek, +1); }
        });
        plusMonth.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(monthSeek, +1); }
        });
        plusWeek.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(weekSeek, +1); }
        });
        plusDay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(daySeek, +1); }
        });
        minusYear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(yearSeek, -1); }
        });
        minusMonth.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(monthSeek, -1); }
        });
        minusWeek.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(weekSeek, -1); }
        });
        minusDay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { adjustProgress(daySeek, -1); }
        });

        // The interstitial is preloaded at creation so it can be ready at exit time.
        if (!isLicenseActive()) {
            loadFullScreenAd();
        }
        if (darkTheme) {
            toolbar.setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_ACTION_BAR));
        }
        AppServices.INSTANCE.logEvent(this, "DATE_UTIL_DATE_ADD_SUB", null);
    }

    /**
     * Inflates the menu from LayoutIds.converter and makes the pick action visible. The menu is
     * kept in a field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(LayoutIds.converter, menu);
        this.menu = menu;
        this.menu.findItem(ViewIds.action_pick).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button follows the same 200 ms delayed exit path as back.
        if (item.getItemId() == android.R.id.home) {
            handler2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showAdThenFinish();
                }
            }, 200);
            return true;
        }
        // Refresh resets the base to the current moment and clears all offsets.
        if (item.getItemId() == ViewIds.action_refresh) {
            resetToToday();
            return true;
        }
        if (item.getItemId() == ViewIds.action_pick) {
            showDatePicker();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getInstance returns a new Calendar, so date and now are one fresh object. Setting hour,
     * minute and second to 0 makes the base start at midnight of the picked day.
     */
    private void onDatePicked(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        Calendar date = now;
        date.set(year, month, day, 0, 0, 0);
        showDate(date);
    }

    /**
     * Sizes rows as one fifteenth of the measured container height. Example: a height of 900 px
     * gives viewSize 60 and textSize 45, and text is applied at 45 × 0.75 = 33.75 px. textSize is
     * computed in float, so a height of 905 gives viewSize 60 (60.33 truncated) but text of 45.25
     * × 0.75 ≈ 33.94 px.
     */
    private void layoutViews() {
        float seekHeight = (float) seekCalcView.getHeight();
        int viewSize = (int) (seekHeight / 15.0f);
        float textSize = (((float) seekCalcView.getHeight()) / 15.0f) * 0.75f;

        yearSeek.getLayoutParams().height = viewSize;
        monthSeek.getLayoutParams().height = viewSize;
        weekSeek.getLayoutParams().height = viewSize;
        daySeek.getLayoutParams().height = viewSize;
        yearValue.getLayoutParams().height = viewSize;
        monthValue.getLayoutParams().height = viewSize;
        weekValue.getLayoutParams().height = viewSize;
        dayValue.getLayoutParams().height = viewSize;
        fromToday.getLayoutParams().height = viewSize;
        fromTodayValue.getLayoutParams().height = viewSize;
        fromTodayResult.getLayoutParams().height = viewSize;
        radioGroup.getLayoutParams().height = viewSize;
        plusYear.getLayoutParams().height = viewSize;
        plusMonth.getLayoutParams().height = viewSize;
        plusWeek.getLayoutParams().height = viewSize;
        plusDay.getLayoutParams().height = viewSize;
        minusYear.getLayoutParams().height = viewSize;
        minusMonth.getLayoutParams().height = viewSize;
        minusWeek.getLayoutParams().height = viewSize;
        minusDay.getLayoutParams().height = viewSize;
        yearValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        monthValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        weekValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        dayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        fromToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        fromTodayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        fromTodayResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        beforeRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        afterRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f);
        // The labels are rebuilt from the current progress, so values set before this delayed run
        // are kept.
        yearValue.setText(DigitFormatter.format(yearSeek.getProgress(), this) + " " + getString(StringResources.years));
        monthValue.setText(DigitFormatter.format(monthSeek.getProgress(), this) + " " + getString(StringResources.month));
        weekValue.setText(DigitFormatter.format(weekSeek.getProgress(), this) + " " + getString(StringResources.weeks));
        dayValue.setText(DigitFormatter.format(daySeek.getProgress(), this) + " " + getString(StringResources.days));
        fromToday.setText(LanvomexFormatter.getInstance().formatLongDate(this, calendar));
        updateResult();
        // Every sized control is made visible here, after its height and text size are set.
        yearSeek.setVisibility(View.VISIBLE);
        monthSeek.setVisibility(View.VISIBLE);
        weekSeek.setVisibility(View.VISIBLE);
        daySeek.setVisibility(View.VISIBLE);
        yearValue.setVisibility(View.VISIBLE);
        monthValue.setVisibility(View.VISIBLE);
        weekValue.setVisibility(View.VISIBLE);
        dayValue.setVisibility(View.VISIBLE);
        fromToday.setVisibility(View.VISIBLE);
        fromTodayValue.setVisibility(View.VISIBLE);
        fromTodayResult.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        plusYear.setVisibility(View.VISIBLE);
        plusMonth.setVisibility(View.VISIBLE);
        plusWeek.setVisibility(View.VISIBLE);
        plusDay.setVisibility(View.VISIBLE);
        minusYear.setVisibility(View.VISIBLE);
        minusMonth.setVisibility(View.VISIBLE);
        minusWeek.setVisibility(View.VISIBLE);
        minusDay.setVisibility(View.VISIBLE);
    }

    /**
     * Signs all four offsets by the radio choice and adds them to a clone of the base.
     */
    private void updateResult() {
        int multipyer;
        if (beforeRadio.isChecked()) {
            multipyer = -1;
        } else {
            multipyer = 1;
        }
        Calendar newCal = (Calendar) calendar.clone();
        newCal.add(Calendar.YEAR, yearSeek.getProgress() * multipyer);
        newCal.add(Calendar.MONTH, monthSeek.getProgress() * multipyer);
        // Adding WEEK_OF_YEAR moves the date by 7 days per unit.
        newCal.add(Calendar.WEEK_OF_YEAR, weekSeek.getProgress() * multipyer);
        // The order (years, months, weeks, days) matters at month ends. From 30 January in a
        // non-leap year, +1 month then +1 day gives 28 February and then 1 March. Adding the day
        // first would give 31 January and then 28 February.
        newCal.add(Calendar.DAY_OF_MONTH, daySeek.getProgress() * multipyer);
        fromTodayResult.setText(LanvomexFormatter.getInstance().formatLongDate(this, newCal));
    }

    @Override
    public String getAdUnitId(int adSource) {
        // Source 0 returns a resource id chosen by app code: starter_inter_fb for "CALODI",
        // fb_utility_intr otherwise. Any other source returns utility_int_id unless useFixedAdUnit
        // is set.
        switch (adSource) {
            case 0:
                return "CALODI".equalsIgnoreCase(getString(StringResources.default_app_code)) ? getString(StringResources.starter_inter_fb) : getString(StringResources.fb_utility_intr);
            default:
                if (useFixedAdUnit) {
                    return "YOUR_ADMOB_AD_UNIT_ID";
                }
                return getString(StringResources.utility_int_id);
        }
    }
}
