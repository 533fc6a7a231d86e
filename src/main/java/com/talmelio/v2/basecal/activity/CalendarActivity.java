/*
 * Shows a calendar as one pager page per month, where page p is month p % 12 of year baseYear + p
 * / 12. The titles, the jump dialog and the fragment factory all rely on this page mapping.
 * onCreate loads the month range and today's page from storage. onStart measures the pager to save
 * a cell height, then setupCalendar builds the adapter and opens a page. A page-change listener
 * holds per-page work until scrolling stops; onPageShown then updates the titles and refreshes the
 * fragment. A stored grid/list preference picks the header row and fragment kind, and changing it
 * drops the adapter so displayPage rebuilds it.
 */
package com.talmelio.v2.basecal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.Application;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.WeekDayAdapter;
import com.talmelio.v2.basecal.ads.BannerAdManager;
import com.talmelio.v2.basecal.widget.CalendarConfig;
import com.talmelio.v2.basecal.widget.CalendarPager;
import com.talmelio.v2.basecal.widget.NavigationView;
import com.talmelio.v2.basecal.workers.SyncWorker;
import com.talmelio.v2.help.database.model.CalMeta;
import com.talmelio.v3.basecal.widgets.DayFilter;
import com.talmelio.v3.basecal.widgets.MonthFilterView;
import com.talmelio.widgets.FontManager;

import app.ads.AdManager;
import app.almanac.BengaliCalendar;
import app.bitmap.HijriCalendar;
import app.calendar.CalendarUtil;
import app.calendar.lunar.CalendarFormatter;
import app.calendar.store.CalendarDatabase;
import app.calendar.view.CalendarCallbacks;
import app.calendar.view.CalendarFragment;
import app.calendar2.WidgetCallback;
import app.calendar2.WidgetLoader;
import app.services.AppServices;
import app.settings.AppPreferences;
import app.settings.DensityUtil;
import app.settings.DigitFormatter;
import app.settings.ThemeColors;
import app.services.AppServices.ShareHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CalendarActivity extends BaseThemeActivity implements WidgetLoader, View.OnClickListener {

  /**
   * Storage handle taken from the Application in onCreate; it must be set before
   * loadCalendarMetadata reads the CalMeta from it.
   */
  private CalendarDatabase appComponent;

  static {
    // Runs once when the class loads, before any instance exists, so compat widgets can inflate
    // vector drawables from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Created on the thread that builds the activity; it runs every delayed action here (fragment
   * refresh, update check, bottom-sheet actions) on that thread.
   */
  private Handler handler4 = new Handler();
  private TextView titleView;
  private TextView subtitleView;
  /**
   * -1 means no page chosen yet; setupCalendar treats -1 and 0 as a request to reload and show
   * today's month.
   */
  private int activePage = -1;
  private CalendarPager calendarPager;
  private CalendarPagerAdapter pagerAdapter;
  private View weekRow;
  private View filterRow;
  private MonthFilterView monthFilter;
  /**
   * baseYear is the year of page 0, monthCount is the number of pages, currentMonth is the page
   * holding today, and currentDay is the day passed to onMonthSelected on that page.
   */
  private int baseYear;
  private int monthCount;
  private int currentMonth;
  private int currentDay;
  private CalMeta calMeta;
  private ViewPager.OnPageChangeListener pageChangeListener;
  private Menu optionsMenu;
  private MenuBottomSheet menuController = new MenuBottomSheet();
  /**
   * Cached the first time the navigation view is built and reused when it is built again.
   */
  private String[] yearLabels;
  private String[] secondaryYearLabels;
  private NavigationView navigationView;
  private String fontPath;
  /**
   * Built once by showNavigationDialog and kept for later shows, so its button listeners are
   * attached only once.
   */
  private AlertDialog navigationDialog;

  /**
   * Builds the jump-to-month view. The month picker covers 0..11 and the year picker covers
   * 0..totalYears-1, and both start on the position of today's page. In the local flavor it also
   * fills the secondary-calendar years and adds a dropdown that switches the pickers between the
   * two calendars.
   */
  private View createNavigationView() {

    navigationView =
        (NavigationView)
            LayoutInflater.from(this)
                .inflate(darkTheme ? LayoutIds.dialog_navigator_dark : LayoutIds.dialog_navigator, null);
    navigationView.bindViews();
    NumberPicker monthPicker = navigationView.getMonthPicker();
    monthPicker.setMinValue(0);
    monthPicker.setMaxValue(11);
    int monthPrimaryRes =
        localFlavor ? ArrayIds.months_real : ArrayIds.months_eng_assamese;
    navigationView.setPrimaryMonthRes(localFlavor ? ArrayIds.months_real : ArrayIds.months_eng_assamese);
    monthPicker.setDisplayedValues(getResources().getStringArray(monthPrimaryRes));

    NumberPicker yearPicker = navigationView.getYearPicker();
    yearPicker.setMinValue(0);
    // Integer division drops any partial year: a count of 1205 gives 100 years, so the year
    // picker's maximum index is 99.
    int totalYears = calMeta.getCount() / 12;
    int baseLabelLength = totalYears - 1;
    yearPicker.setMaxValue(baseLabelLength);

    // Today's page splits into picker positions: page 27 gives month 3 and year index 2.
    int leadingMonth = currentMonth % 12;
    monthPicker.setValue(leadingMonth);
    navigationView.setCurrentPrimaryMonth(leadingMonth);

    int leadingYear = currentMonth / 12;
    yearPicker.setValue(leadingYear);
    navigationView.setCurrentPrimaryYear(leadingYear);

    if (yearLabels == null) {
      yearLabels = new String[totalYears];
      for (int i = 0; i < totalYears; i++) {
        yearLabels[i] = DigitFormatter.format(baseYear + i, this);
      }
    }
    navigationView.setPrimaryYears(yearLabels);
    yearPicker.setDisplayedValues(yearLabels);

    // Secondary labels are built once and cached; their count is one less than the primary year
    // count.
    if (localFlavor) {
      if (secondaryYearLabels == null) {
        secondaryYearLabels = new String[baseLabelLength];
        int adjustedHijriYear =
            HijriCalendar.getInstance().toGregorianYear(baseYear, 0);
        for (int i = 0; i < baseLabelLength; i++) {
          secondaryYearLabels[i] = DigitFormatter.format((adjustedHijriYear + i) + 1, this);
        }
        navigationView.setSecondaryYears(secondaryYearLabels);
      }
    }

    if (localFlavor) {
      navigationView.setCurrentSecondaryMonth(HijriCalendar.gregorianMonthMap[leadingMonth]);
      // The secondary year is the Gregorian year that month starts in: its index trails the
      // primary one by one (by none for months 9 to 11, which start in January to March), and is
      // clamped at 0 for the first year.
      int secondaryYear = HijriCalendar.getInstance().toGregorianYear(baseYear + leadingYear, leadingMonth)
          - HijriCalendar.getInstance().toGregorianYear(baseYear, 0) - 1;
      navigationView.setCurrentSecondaryYear(secondaryYear < 0 ? 0 : secondaryYear);
      navigationView.setSecondaryYears(secondaryYearLabels);
      navigationView.setSecondaryMonthRes(ArrayIds.months_eng_assamese);

      View langDropView = navigationView.findViewById(ViewIds.conv_lang_drop);
      TextView dropText = langDropView.findViewById(ViewIds.drop_select_text);
      // The popup holds two entries with ids 0 and 1; the text on the dropdown starts as entry 0.
      PopupMenu popup = new PopupMenu(this, dropText);
      Typeface defaultTypeface =
          FontManager.getInstance().getDefaultTypeface(this);

      CharSequence testText1 = FontManager.getInstance()
              .createStyledTitle(
          getString(StringResources.lang_assam), defaultTypeface);
      CharSequence testText2 =
          FontManager.getInstance().createStyledTitle(getString(StringResources.lang_eng), defaultTypeface);
      popup.getMenu().add(0, 0, 0 ,
          testText1);
      popup.getMenu().add(0, 1, 0, testText2);
      dropText.setText(testText1);
      popup.setOnMenuItemClickListener(
          new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              dropText.setText(item.getTitle());
              // Choosing id 1 (the lang_eng entry) puts the navigation view into the mode that
              // okListener later converts back to primary month and year.
              navigationView.setRegionalEnglishNav(item.getItemId() == 1);
              navigationView.refreshPickers();
              return false;
            }
          });
      langDropView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              popup.show();
            }
          });
      langDropView.setVisibility(View.VISIBLE);
    }
    return navigationView;
  }

  /**
   * Compares a version number stored in preferences with this package's versionCode. When the
   * stored number is higher, it shows a dialog whose positive button opens the store page. A
   * stored value of -404 skips the check. Any exception, such as a failed package lookup, is
   * swallowed and no dialog is shown.
   */
  private void checkForUpdate() {

    if (BaseThemeActivity.debugMode) return;

    int latestVersion =
        AppPreferences.getInstance()
            .getInt2(this, getString(StringResources.KEY_LATEST_APP_VERSION));

    boolean force =
        AppPreferences.getInstance()
            .getBoolean2(this, getString(StringResources.KEY_LATEST_APP_VERSION_FORCE_UPD));

    String updateString =
        AppPreferences.getInstance()
            .getStringOrEmpty(this, getString(StringResources.KEY_LATEST_APP_VERSION_UPD_MSG));

    // An empty or missing stored message falls back to the built-in update text.
    if (TextUtils.isEmpty(updateString)) {
      updateString = getString(StringResources.update_to_latest);
    }

    try {
      if (latestVersion != -404) {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        int code = packageInfo.versionCode;
        if (latestVersion > code) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(updateString);
          builder.setPositiveButton(
              getString(StringResources.update),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  DensityUtil.getInstance().openStorePage(CalendarActivity.this);
                }
              });
          // The dialog cannot be dismissed by back or an outside tap; when force is set it has no
          // negative button, so the only way out is the update button.
          builder.setCancelable(false);
          if (!force) {
            builder.setNegativeButton(getString(StringResources.cancel_asm), null);
            // Setting the flag makes the early return at the top of this method skip every later
            // check while the flag stays set, so the optional prompt appears only once.
            BaseThemeActivity.debugMode = true;
          }
          AlertDialog versionDialog = builder.create();
          versionDialog.show();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Enqueues a weekly SyncWorker that needs a network connection. The remote config must have sync
   * enabled, and the remote "sync_num" must differ from the stored last-sync value, which defaults
   * to "NONE". A null remote value never matches, so the work is enqueued. KEEP leaves an already
   * scheduled "SYNC_WORK" as it is instead of replacing it.
   */
  private void scheduleSync() {
    if (!AppServices.getBooleanConfig(getString(StringResources.remote_key_sync_enabled))) return;
    String latestSync = AppServices.getStringConfig("sync_num");

    String lastSync =
        AppPreferences.getInstance()
            .getString2(getApplicationContext(), "com.talmelio.LAST_SYNC_INFO", "NONE");
    if (lastSync.equalsIgnoreCase(latestSync)) return;

    Constraints.Builder builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);
    Constraints constraints = builder.build();
    PeriodicWorkRequest request =
        new PeriodicWorkRequest.Builder(SyncWorker.class, 7, TimeUnit.DAYS).setConstraints(constraints).build();
    WorkManager.getInstance(this).enqueueUniquePeriodicWork("SYNC_WORK", ExistingPeriodicWorkPolicy.KEEP, request);
  }

  /**
   * Sizes the toolbar texts from the theme's action bar height, in whole tenths: 168px becomes 16,
   * so the title is 48px and the subtitle 32px. If the attribute does not resolve, both sizes stay
   * as they were.
   */
  private void updateTextSizes() {
    TypedValue typedValue = new TypedValue();
    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      int actionBarSize =
          TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
      actionBarSize /= 10;
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (3 * actionBarSize));
      subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (2 * actionBarSize));
    }
  }

  /**
   * Flips the stored grid/list flag and drops the adapter, because the adapter fixes its mode at
   * construction. The caller must then call displayPage so a new adapter is built in the new mode.
   */
  private void toggleListMode() {
    pagerAdapter = null;
    boolean currentModeList =
        AppPreferences.getInstance()
            .getBoolean2(this, getString(StringResources.pref_is_list));
    AppPreferences.getInstance()
        .saveBoolean(this, getString(StringResources.pref_is_list), !currentModeList);
  }

  /**
   * Licensed users get no banner. Otherwise the ad library used depends on the app code, and both
   * receive the banner holder, the backdrop and a strategy id from remote config.
   */
  private void loadBannerAd() {
    if (isLicenseActive()) return;
    int bannerId = (int) AppServices.getLongConfig(getString(StringResources.rem_med_banner_strat));


    // The backdrop to hide once the banner loads is the one onCreate made visible for the theme.
    View backdrop = findViewById(darkTheme ? ViewIds.adViewBackDark : ViewIds.adViewBack);
    if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
      AdManager.getInstance()
          .showBanner(
              this,
              findViewById(ViewIds.banner_holder),
              backdrop,
              (int) AppServices.getLongConfig(getString(StringResources.rem_med_banner_strat)));
    } else {
      BannerAdManager.getInstance()
          .showBanner(this, findViewById(ViewIds.banner_holder), backdrop, bannerId);
    }
  }

  /**
   * Waits for a layout pass to learn the pager height, saves it as a cell height, then calls
   * setupCalendar with the remembered page. The listener removes itself on its first call, so each
   * registration runs once. If the observer is no longer alive, it saves the height the pager
   * reports through its own observer, minus one.
   */
  private void updateCellHeight() {
    final ViewTreeObserver viewTreeObserver = calendarPager.getViewTreeObserver();
    if (viewTreeObserver.isAlive()) {
      viewTreeObserver.addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
              CalendarActivity.this.calendarPager
                  .getViewTreeObserver()
                  .removeOnGlobalLayoutListener(this);
              // The month grid is laid out as six rows.
              int params = ((int) (CalendarActivity.this.calendarPager.getHeight() / 6f)) - 1;
              AppPreferences.getInstance()
                  .saveInt(CalendarActivity.this, CalendarActivity.this.getString(StringResources.pref_cellheight_v2), params);
              CalendarActivity.this.setupCalendar(activePage);
            }
          });
    } else {
      calendarPager.setHeightObserver(
          new CalendarPager.HeightObserver() {
            @Override
            public void onHeightChanged(float height) {
              AppPreferences.getInstance()
                  .saveInt(CalendarActivity.this, getString(StringResources.pref_cellheight_v2), ((int) height) - 1);
              setupCalendar(activePage);
            }
          });
    }
  }

  /**
   * Records the page, updates the titles and hides the day filter until the page's fragment calls
   * loadWidgets again. A fragment that is not yet created or has no content gets no refresh.
   * Otherwise, after 400ms it refreshes; on today's page it also first selects today's day.
   */
  private void onPageShown(final int page) {
    activePage = page;
    updateTitles(page);
    monthFilter.setVisibility(View.INVISIBLE);
    final CalendarCallbacks currFrag = pagerAdapter.getFragment(page);

    if (currFrag != null && currFrag.hasDisplayedContent()) {
      handler4.postDelayed(
          new Runnable() {

            public void run() {
              if (page == currentMonth) {
                currFrag.onMonthSelected(currentDay);
              }
              currFrag.refreshData();
            }
          },
          400);
    }
  }

  /**
   * Re-applies the text sizes and the weekday header, creates the page listener once, and then
   * opens a page. Pages -1 and 0 reload the metadata and go to today's month, so the first month
   * itself is never restored directly. Any other page is shown as is, and the banner load runs
   * last.
   */
  private void setupCalendar(int page) {
    updateTextSizes();
    ((GridView) weekRow).setAdapter(new WeekDayAdapter(this));
    if (pageChangeListener == null) {
      pageChangeListener =
          new ViewPager.OnPageChangeListener() {

            private int selectedPage = 0;

            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            // Page work waits until the pager reports SCROLL_STATE_IDLE. It uses the last page
            // stored by onPageSelected, so swiping through pages shows only the final one.
            public void onPageScrollStateChanged(int arg0) {
              if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                CalendarActivity.this.onPageShown(selectedPage);
              }
            }

            public void onPageSelected(int arg0) {
              selectedPage = arg0;
              activePage = arg0;
            }
          };
    }

    if (page == -1 || page == 0) reloadCalendar();
    else displayPage(page);
    loadBannerAd();
  }

  /**
   * The dialog and its button listeners are created on the first call only; refreshPickers runs
   * before every show so the pickers match the navigation view's current state.
   */
  private void showNavigationDialog() {
    if (navigationDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      if (navigationView == null) {
        createNavigationView();
      }
      navigationView.refreshPickers();
      builder.setView(navigationView);
      builder.setCancelable(true);
      navigationDialog = builder.create();

      navigationView
          .findViewById(ViewIds.btn_cancel)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  navigationDialog.dismiss();
                }
              });

      View.OnClickListener okListener =
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              NumberPicker monthPicker = navigationView.getMonthPicker();
              NumberPicker yearPicker = navigationView.getYearPicker();

              int month = monthPicker.getValue();
              int year = yearPicker.getValue();

              // Map a selection in the secondary calendar back to the primary one: the regional
              // month that starts in the chosen Gregorian month (the inverse of the
              // gregorianMonthMap the dialog preselects with), in the year toGregorianYear maps
              // onto the chosen one. Year label i is baseYearV2 + i + 1.
              if (navigationView.isRegionalEnglishNav()) {
                int baseYearV2 =
                    HijriCalendar.getInstance().toGregorianYear(baseYear, 0);
                // For example, picking the first Gregorian month (0) gives regional month 9, and
                // picking month 3 gives regional month 0.
                month = (month + 9) % 12;
                year =
                    (baseYearV2 + year + 1)
                        - HijriCalendar.getInstance().toGregorianYear(0, month)
                        - baseYear;
              }

              // Rebuilds a page index from the month and year index: month 4 in year index 2 gives
              // page 28.
              int jumpPage = month + (year * 12);

              displayPage(jumpPage);
              navigationDialog.dismiss();
            }
          };
      navigationView.findViewById(ViewIds.btn_ok).setOnClickListener(okListener);
    }
    navigationView.refreshPickers();
    navigationDialog.show();
  }

  @Override
  public void onThemeDialogDismissed() {}

  /**
   * Reads CalMeta from storage and derives the page range. baseYear is the Bengali year for the
   * default country minus 50 for the "CALBD" app code, and otherwise the regional or English year
   * stored for the metadata's first key. currentMonth treats getTithiValue() as a year offset by
   * baseYear and getShakaYearValue() as a month index: 2024 with base 1974 and month 5 gives 50 *
   * 12 + 5 = 605.
   */
  private void loadCalendarMetadata() {
    CalendarFormatter formatter = new CalendarFormatter(this);
    calMeta = loadCalMeta(appComponent);
    baseYear =
        "CALBD".equalsIgnoreCase(getString(StringResources.default_app_code))
            ? BengaliCalendar.getInstance().getBengaliYear(CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)))
                - 50
            : (localFlavor
                ? prefs.getRegionalYear(calMeta.getFirstKey())
                : prefs.getEnglishYear(calMeta.getFirstKey()));
    monthCount = calMeta.getCount();
    currentMonth = (formatter.getTithiValue() - baseYear) * 12 + formatter.getShakaYearValue();
    currentDay = formatter.getYearValue();
  }

  /**
   * Reloads the metadata before jumping, so today's page is recomputed rather than taken from an
   * earlier load.
   */
  private void reloadCalendar() {
    calendarPager.invalidate();
    loadCalendarMetadata();
    displayPage(currentMonth);
  }

  /**
   * Shows the filter row in list mode or the weekday row in grid mode, then moves the pager to the
   * page. With no adapter (first call, or after a toggle or configuration change), it builds one
   * and, after 150ms, re-attaches the page listener and jumps without animation. onPageShown is
   * called directly there instead of waiting for the listener. With an existing adapter it scrolls
   * smoothly and resets a visible list filter to ALL.
   */
  private void displayPage(final int page) {
    if (optionsMenu != null) {
      updateGridIcon(optionsMenu.findItem(ViewIds.action_spl_grid));
    }

    final View visibleRow;
    boolean listMode =
        AppPreferences.getInstance()
            .getBoolean2(this, getString(StringResources.pref_is_list));

    if (listMode) {
      weekRow.setVisibility(View.GONE);
      filterRow.setBackgroundColor(darkTheme ? ThemeColors.colorFor(ThemeColors.ColorRole.DARK_SUB_ACTION_BAR) : Color.WHITE);
      filterRow.setVisibility(View.VISIBLE);
      visibleRow = filterRow;
    } else {
      weekRow.setVisibility(View.VISIBLE);
      filterRow.setVisibility(View.GONE);
      visibleRow = weekRow;
    }
    // Raises the visible header row above its siblings in drawing order.
    visibleRow.bringToFront();

    if (pagerAdapter == null) {
      pagerAdapter =
          new CalendarPagerAdapter(
              getSupportFragmentManager(),
              AppPreferences.getInstance()
                  .getBoolean2(this, getString(StringResources.pref_is_list)));
      calendarPager.setAdapter(pagerAdapter);
      calendarPager.postDelayed(
          new Runnable() {
            public void run() {
              // Removing before adding keeps the single listener from being registered twice when
              // the adapter is rebuilt.
              calendarPager.removeOnPageChangeListener(pageChangeListener);
              calendarPager.addOnPageChangeListener(pageChangeListener);
              calendarPager.setCurrentItem(page, false);
              onPageShown(page);
            }
          },
          150);
    } else {
      calendarPager.setCurrentItem(page);
      pagerAdapter.notifyDataSetChanged();
      if (listMode && monthFilter.getVisibility() == View.VISIBLE) {
        monthFilter.onFilterSelected(
            DayFilter.ALL);
      }
    }
  }

  /**
   * Starts StarterActivity with CLEAR_TOP and no animation, then finishes this activity, so a new
   * instance is created and picks up a changed theme.
   */
  private void restartToStarter() {
    Intent mainActivity = new Intent(getApplicationContext(), StarterActivity.class);
    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(mainActivity);
    finish();
  }

  /**
   * The icon follows the stored mode: the list icon in list mode, the grid icon otherwise. Nothing
   * happens for a null item, such as when the menu item is not found.
   */
  private void updateGridIcon(MenuItem gridIcon) {
    if (gridIcon == null) return;
    boolean listMode =
        AppPreferences.getInstance()
            .getBoolean2(this, getString(StringResources.pref_is_list));
    gridIcon.setIcon(listMode ? DrawableIds.ic_list_view_v : DrawableIds.ic_grid_view_v);
  }

  /**
   * The title is the month name plus the year from the page index; with base 1950, page 27 shows
   * month 3 of 1952. The subtitle depends on the build: the "CALBD" code appends a Bengali month,
   * the local flavor appends the mapped Gregorian year, and other builds show the base subtitle
   * alone.
   */
  private void updateTitles(int position) {
    boolean isBengali =
        "CALBD".equalsIgnoreCase(getString(StringResources.default_app_code));
    int monthIndex = position % 12;
    int monthRes =
        localFlavor ? ArrayIds.months_real : ArrayIds.months_eng_assamese;
    String month = getResources().getStringArray(monthRes)[monthIndex];

    int yearOffset = baseYear + position / 12;
    String year = DigitFormatter.format(yearOffset, this);
    titleView.setText(month + " " + year);
    String subtitle =
        getResources().getStringArray(ArrayIds.month_subtitle)[monthIndex];

    if (isBengali) {
      String bengaliMonth = BengaliCalendar.getInstance().formatBengaliMonth(baseYear, position);
      subtitleView.setText(subtitle + " " + bengaliMonth);
    } else if (localFlavor) {

      int gregorianYear =
          HijriCalendar.getInstance().toGregorianYear(yearOffset, monthIndex);

      // This month spans two secondary years and shows them as a range.
      if (monthIndex == 8) {
        // For example, a mapped year of 2023 becomes 2024, and the subtitle ends "2023-24". When
        // the last two digits are below 10 the full year is shown instead, so 2105 gives
        // "2104-2105".
        gregorianYear += 1;
        subtitleView.setText(
            subtitle
                + " "
                + (gregorianYear - 1)
                + "-"
                + ((gregorianYear % 100) >= 10 ? (gregorianYear % 100) : gregorianYear));
      } else {
        subtitleView.setText(subtitle + " " + gregorianYear);
      }
    } else {
      subtitleView.setText(subtitle);
    }
  }

  /**
   * Keeps the pager's page unless the pager reports 0, in which case the earlier activePage stays.
   * It then drops the adapter and re-measures, so setupCalendar rebuilds the pages with a new cell
   * height.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    final CalendarPagerAdapter adapter = pagerAdapter;
    int curr = calendarPager.getCurrentItem();
    this.activePage = curr == 0 ? activePage : curr;
    pagerAdapter = null;
    updateCellHeight();
  }

  /**
   * Sets up the toolbar, the ad backdrop for licence and theme, the button wiring and the calendar
   * metadata. The pager itself is built later, from onStart through updateCellHeight.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
    setTheme(getCurrentThemeId());
    setContentView(LayoutIds.activity_calendar_v2);
    Toolbar myToolbar = findViewById(ViewIds.my_toolbar);
    titleView = myToolbar.findViewById(ViewIds.cal_title);
    subtitleView = myToolbar.findViewById(ViewIds.cal_sub_title);
    myToolbar.setTitle("");
    setSupportActionBar(myToolbar);
    ActionBar ab = getSupportActionBar();
    // Licensed users who skip home get the advanced backdrop and no up button; everyone else gets
    // the plain backdrop for the theme and the up button.
    if (isLicenseActive() && AppPreferences.getInstance().isSkipHome(this)) {
      int bannerId = (darkTheme ? ViewIds.adViewBackAdvDark : ViewIds.adViewBackAdv);
      if (darkTheme) {
        findViewById(ViewIds.adViewBackDark).setVisibility(View.GONE);
        findViewById(ViewIds.adViewBackAdv).setVisibility(View.GONE);
      } else {
        findViewById(ViewIds.adViewBack).setVisibility(View.GONE);
        findViewById(ViewIds.adViewBackDark).setVisibility(View.GONE);
      }
      findViewById(bannerId).setVisibility(View.VISIBLE);
    } else {
      findViewById(darkTheme ? ViewIds.adViewBackDark : ViewIds.adViewBack).setVisibility(View.VISIBLE);
      ab.setDisplayHomeAsUpEnabled(true);
    }
    menuController.setMenuClickListener(this);
    filterRow = findViewById(ViewIds.filterRow);
    monthFilter = (MonthFilterView) findViewById(ViewIds.filter_dropdown);
    calendarPager = (CalendarPager) findViewById(ViewIds.calPager);
    weekRow = findViewById(ViewIds.weekRow);

    if (darkTheme) {
      findViewById(ViewIds.base_view)
          .setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_SUB_ACTION_BAR));
      myToolbar.setBackgroundColor(ThemeColors.colorFor(ThemeColors.ColorRole.DARK_ACTION_BAR));
    }

    // Each action has a light and a dark button variant (the _d ids), and both are routed to
    // onClick.
    findViewById(ViewIds.btn_settings).setOnClickListener(this);
    findViewById(ViewIds.btn_menu_more).setOnClickListener(this);
    findViewById(ViewIds.btn_share).setOnClickListener(this);
    findViewById(ViewIds.btn_date_utility).setOnClickListener(this);
    findViewById(ViewIds.btn_settings_d).setOnClickListener(this);
    findViewById(ViewIds.btn_menu_more_d).setOnClickListener(this);
    findViewById(ViewIds.btn_share_d).setOnClickListener(this);
    findViewById(ViewIds.btn_date_utility_d).setOnClickListener(this);

    // Must come before loadCalendarMetadata, which reads from this storage.
    this.appComponent = (((Application) getApplication()).getStorage());

    loadCalendarMetadata();
    // The font path is picked from the font_path_items array by the stored default-font index.
    fontPath = getResources().getStringArray(ArrayIds.font_path_items)[AppPreferences.getInstance().getDefaultFont(this)];
    if (localFlavor) {
      boolean isBengali =
          "CALBD".equalsIgnoreCase(getString(StringResources.default_app_code));
      // Hijri display is on only for the "CALBD" app code and only when its preference is set.
      boolean showHijri =
          isBengali
              && (AppPreferences.getInstance().getBoolean2(this, getString(StringResources.key_showing_hijri)));
      CalendarConfig.Builder configBuilder = new CalendarConfig.Builder();
      configBuilder.setUseSecondaryFont(false);
      configBuilder.setPrimaryFontName(fontPath);
      configBuilder.setShowSecondary(true);
      configBuilder.setShowSaturdayMarks(AppPreferences.getInstance().isSecondsForSat(this));
      configBuilder.setSecondaryFontName("DEFAULT");
      configBuilder.setShowHijri(showHijri);
      configBuilder.setBengali(isBengali);
      configBuilder.setCustomFont(!"DEFAULT".equalsIgnoreCase(fontPath));
    } else {
      CalendarConfig.Builder configBuilder = new CalendarConfig.Builder();
      configBuilder.setUseSecondaryFont(false);
      configBuilder.setPrimaryFontName(fontPath);
      configBuilder.setShowSecondary(false);
      configBuilder.setUseSecondaryFont(true);
      configBuilder.setSecondaryFontName("fonts/odia.ttf");
      configBuilder.setShowHijri(false);
      configBuilder.setShowSaturdayMarks(
          AppPreferences.getInstance().isSecondsForSat(this));
      configBuilder.setBengali(false);
      configBuilder.setCustomFont(!"DEFAULT".equalsIgnoreCase(fontPath));
    }
  }

  /**
   * Keeps the menu so displayPage can later update the grid/list icon; the icon is also set here
   * for the first draw.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(LayoutIds.calendar_v2, menu);
    optionsMenu = menu;
    updateGridIcon(menu.findItem(ViewIds.action_spl_grid));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Refresh recomputes today and jumps to it; the grid item toggles the mode and rebuilds on the
    // current page; navigate opens the jump dialog.
    if (item.getItemId() == ViewIds.action_refresh) {
      reloadCalendar();
      return true;
    } else if (item.getItemId() == ViewIds.action_spl_grid) {
      toggleListMode();
      displayPage(calendarPager.getCurrentItem());
      return true;
    } else if (item.getItemId() == ViewIds.action_navigate) {
      showNavigationDialog();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Restores the saved page into activePage; onStart registers the layout callback that later
   * reads activePage when it calls setupCalendar.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      activePage = savedInstanceState.getInt("active_page");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The update check runs 2 seconds after every resume.
    handler4.postDelayed(
        new Runnable() {

          @Override
          public void run() {
            checkForUpdate();
          }
        },
        2000);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the pager's actual item rather than activePage, which may lag behind while the pager
    // is scrolling.
    this.activePage = calendarPager.getCurrentItem();
    outState.putInt("active_page", activePage);
    super.onSaveInstanceState(outState);
  }

  /**
   * Schedules sync, then measures the pager; the layout callback that follows rebuilds the
   * calendar on every start.
   */
  @Override
  protected void onStart() {
    super.onStart();
    scheduleSync();
    updateCellHeight();
  }


  /**
   * Called by a page's fragment to show its day filters: it binds the fragment's callback,
   * installs the filters, shows the dropdown and applies ALL. onPageShown hides it again on the
   * next page change.
   */
  @Override
  public void loadWidgets(List<DayFilter> filters, WidgetCallback callback) {
    monthFilter.setFilterable(callback);
    monthFilter.setFilters(filters);
    monthFilter.setVisibility(View.VISIBLE);
    monthFilter.onFilterSelected(
        DayFilter.ALL);
  }

  /**
   * The checks are separate ifs, so every matching branch runs. Toolbar buttons act at once.
   * Bottom-sheet entries dismiss the sheet first and run their action 300ms later.
   */
  @Override
  public void onClick(final View view) {
    if (view.getId() == ViewIds.btn_settings || view.getId() == ViewIds.btn_settings_d) {
      startActivity(new Intent(this, SettingsActivity.class));
    }
    if (view.getId() == ViewIds.nav_setting_b) {
      menuController.dismiss();
      handler4.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              Intent settings = new Intent(CalendarActivity.this, SettingsActivity.class);
              startActivity(settings);
            }
          },
          300);
    }
    if (view.getId() == ViewIds.btn_date_utility || view.getId() == ViewIds.btn_date_utility_d) {
      startActivity(new Intent(this, UtilityActivity.class));
    }
    if (view.getId() == ViewIds.btn_menu_more || view.getId() == ViewIds.btn_menu_more_d) {
      menuController.show(getSupportFragmentManager(), menuController.getTag());
    }
    if (view.getId() == ViewIds.btn_share || view.getId() == ViewIds.btn_share_d) {
      ShareHelper.getInstance().shareApp(this);
      String storeUrl = AppServices.getStoreUrl(getApplicationContext());
      DensityUtil.getInstance().shareText(this,
              getString(StringResources.app_name),
              getString(StringResources.share_details_start)
                  + storeUrl
                  + getString(StringResources.share_details_end),
              getString(StringResources.select));
    }
    if (view.getId() == ViewIds.nav_theme_b) {
      menuController.dismiss();
      handler4.postDelayed(
          new Runnable() {

            @Override
            public void run() {
              showThemeDialog();
            }
          },
          300);
    }

    if (view.getId() == ViewIds.nav_share_b) {
      menuController.dismiss();
      handler4.postDelayed(
          new Runnable() {

            @Override
            public void run() {
              ShareHelper.getInstance().shareApp(CalendarActivity.this);
              String storeUrl = AppServices.getStoreUrl(getApplicationContext());
              DensityUtil.getInstance()
                  .shareText(
                      CalendarActivity.this,
                      getString(StringResources.app_name),
                      getString(StringResources.share_details_start)
                          + storeUrl
                          + getString(StringResources.share_details_end),
                      getString(StringResources.select));
            }
          },
          300);
    }
    if (view.getId() == ViewIds.nav_contact_b) {
      menuController.dismiss();
      handler4.postDelayed(
          new Runnable() {

            @Override
            public void run() {
              DensityUtil.getInstance()
                  .sendFeedback(
                      CalendarActivity.this,
                      getString(StringResources.app_name),
                      getString(StringResources.select));
            }
          },
          300);
    }
    if (view.getId() == ViewIds.nav_rating_b) {
      menuController.dismiss();
      handler4.postDelayed(
          new Runnable() {

            @Override
            public void run() {
              ShareHelper.getInstance().rateApp(CalendarActivity.this);
              DensityUtil.getInstance().openStorePage(CalendarActivity.this);
            }
          },
          300);
    }
  }

  @Override
  protected void onPurchaseResult() {}

  @Override
  protected void onRemoteConfigLoaded() {}

  /**
   * Saves the chosen theme under its preference key, then restarts through StarterActivity so the
   * new theme takes effect.
   */
  @Override
  public void onThemeChanged(int themeId) {
    AppPreferences.getInstance().saveResourceName(this, "com.talmelio.cal.theme.current.03", themeId);
    restartToStarter();
  }

  /**
   * Fragments are tracked by position: they are added in instantiateItem and removed in
   * destroyItem. getFragment returns
   * null for a position that has no live fragment.
   */
  private class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed when the adapter is built; a mode change needs a new adapter, which toggleListMode and
     * displayPage provide.
     */
    private final boolean listMode;
    /**
     * Live fragments keyed by page position.
     */
    private SparseArray<CalendarCallbacks> fragments;

    public CalendarPagerAdapter(FragmentManager fm, boolean listMode) {
      super(fm);
      fragments = new SparseArray<>();
      this.listMode = listMode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      fragments.remove(position);
      super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
      // Read from the field on each call, so it follows the most recent metadata load.
      return monthCount;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int pos) {
      Fragment f = (Fragment) super.instantiateItem(viewGroup, pos);
      fragments.put(pos, (CalendarCallbacks) f);
      return f;
    }

    /**
     * Builds the fragment for a page from the same mapping as the titles: page 27 with base 1950
     * gives year 1952, month 3. The second argument is false in list mode and true in grid mode.
     * The panjika name is passed only when the local flavor is active. The activity is set as the
     * fragment's selection listener.
     */
    @Override
    public Fragment getItem(int position) {
      int year = baseYear + (position / 12);
      int month = position % 12;
      String panchangaName =
          isLocalFlavorActive()
              ? AppPreferences.getInstance().getPanjikaName(
                  CalendarActivity.this)
              : "";

      CalendarFragment cal = null;

      if (listMode) {
        cal =
            CalendarFragment.newInstance(
                localFlavor,
                false,
                position,
                year,
                month,
                panchangaName,
                fontPath);
      } else {
        cal =
            CalendarFragment.newInstance(
                localFlavor,
                    true,
                position,
                year,
                month,
                panchangaName,
                fontPath);
      }
      cal.setSelectionListener(CalendarActivity.this);
      return cal;
    }

    /**
     * Returns null for a position whose fragment is not currently instantiated, such as a page far
     * from the current one.
     */
    public CalendarCallbacks getFragment(int position) {
      return fragments.get(position);
    }
  }
}
