/*
 * Displays a list of holidays and special days that is loaded in the background each time the
 * activity starts. onCreate prepares the RecyclerView, its LinearLayoutManager, a smooth scroller
 * and the CalendarDatabase source. onStart then runs a HolidayLoadTask whose loader queries the
 * database off the main thread and calls showHolidays on the main thread. showHolidays installs a
 * new HolidayAdapter, scrolls to the list's pivot and requests a banner ad. A lazily built filter
 * dialog narrows the adapter, and titlesFor supplies the adapter with date titles in several
 * calendar formats.
 */
package com.talmelio.v2.basecal.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.ads.BannerAdManager;
import com.talmelio.v2.basecal.widget.HolidayFilterMenu;
import com.talmelio.v3.basecal.widgets.HolidayAdapter;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.calendar.CalendarUtil;
import app.calendar.lunar.DateFields;
import app.bitmap.HijriCalendar;
import app.bitmap.LanvomexFormatter;
import app.services.AppServices;
import app.calendar2.ViewActionListener;
import app.calendar.store.CalendarDatabase;
import app.ads.AdManager;
import holiday.data.HolidayTitles;
import holiday.data.Holidays;
import holiday.parse.TitlesProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayActivity extends BaseThemeActivity implements ViewActionListener, TitlesProvider {

	interface HolidayLoader {
		//should not be called on main thread
		Holidays load();

		/**
		 * Reached through onPostExecute, so it runs on the main thread with whatever load returned
		 * and may touch views.
		 */
		void onLoaded(Holidays holidays);
	}

	/**
	 * Runs the loader's load in doInBackground and hands the result to onLoaded; the Integer
	 * params given to execute are never read.
	 */
	static class HolidayLoadTask extends AsyncTask<Integer, Object, Holidays> {
		final HolidayLoader callback;
		HolidayLoadTask(HolidayLoader callback) {
			this.callback = callback;
		}
		@Override
		protected Holidays doInBackground(Integer... params) {
			return this.callback.load();
		}

		@Override
		protected void onPostExecute(Holidays a) {
			this.callback.onLoaded(a);
		}
	}

	/**
	 * Empty until onCreate reads the type list.
	 */
	private String[] filterCodes = new String[0];
	/**
	 * Created in onCreate and used by showHolidays to start the scroll to the pivot.
	 */
	private LinearLayoutManager layoutManager;
	private RecyclerView holidayRecycler;
	private CalendarDatabase holidaySource;
	private RecyclerView.SmoothScroller smoothScroller;
	private Toolbar toolbar;
	private HolidayFilterMenu filterMenu;
	/**
	 * Stays null until the first load finishes; the menu handlers and applyFilters check it before
	 * use.
	 */
	private HolidayAdapter holidayAdapter;
	/**
	 * Created once and reused, so the same filterMenu view, with its switch states, appears at
	 * every opening.
	 */
	private AlertDialog filterDialog;

	/**
	 * OK applies the current switches and then dismisses, while Cancel only dismisses, so toggled
	 * switches are not applied until OK is pressed.
	 */
	private void showFilterDialog() {
		if(this.filterDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HolidayActivity.this);
			if (this.filterMenu == null) {
				inflateFilterMenu();
			}
			filterMenu.findViewById(ViewIds.btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyFilters();
					filterDialog.dismiss();
				}
			});
			filterMenu.findViewById(ViewIds.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					filterDialog.dismiss();
				}
			});
			builder.setView(filterMenu);
			builder.setCancelable(true);
			filterDialog = builder.create();
		}
		filterDialog.show();
	}

	/**
	 * A new dialog is built on each call; it is reachable only from the info item, which is
	 * visible only for the CALIND app code.
	 */
	private void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(HolidayActivity.this);
		builder.setMessage(StringResources.ind_central_holi_msg);
		builder.setCancelable(true);
		builder.setPositiveButton(StringResources.ok_asm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	private void inflateFilterMenu() {
		LayoutInflater inflater = LayoutInflater.from(HolidayActivity.this);
		// Inflated with no parent because it becomes the dialog's content view, and buildSwitches
		// runs before the view is handed to the dialog.
		filterMenu = (HolidayFilterMenu)inflater.inflate(LayoutIds.dialog_holiday_filter,null);
		filterMenu.buildSwitches();
	}

	@Override
	public void onItemAction(View action, String message) {

	}

	@Override
	public void onClose() {

	}

	@Override
	protected void onPurchaseResult() {

	}

	@Override
	protected void onRemoteConfigLoaded() {

	}

	@Override
	public void onThemeChanged(int style) {

	}

	@Override
	public void onThemeDialogDismissed() {

	}
	/**
	 * Does nothing until both the filter view and the adapter exist. When every type is selected,
	 * the filter is cleared instead of applied. bd_holiday_type's entry 0 has no switch.
	 */
	private void applyFilters() {
		if(filterMenu == null || holidayAdapter == null) return;
		ArrayList<String> selected = filterMenu.getFilters();
		// For example, if bd_holiday_type has 6 entries there are 5 switches, so 5 selected clears
		// the filter and 3 selected filters by those 3.
		if(filterCodes.length - 1 == selected.size()) {
			//filter to show all
			holidayAdapter.clearFilter();
		} else {
			// The boolean passed is whether the app code is CALIND.
			holidayAdapter.filter("CALIND".equalsIgnoreCase(this.getString(StringResources.default_app_code)),selected);
		}
		// Jumps without animation to the adapter's current index, since filtering changes the item
		// positions.
		holidayRecycler.scrollToPosition(holidayAdapter.getCurrentIndex());
	}

	private void loadBannerAd() {
		// The placeholder is shown before the license check, so it stays visible when a valid
		// license skips the ad; on a banner load BannerAdManager hides it.
		this.findViewById(ViewIds.adViewBack).setVisibility(View.VISIBLE);
		if(isLicenseValid()) return;
		if("CALODI".equalsIgnoreCase(this.getString(StringResources.default_app_code))) {
			// The CALODI app code uses AdManager and every other code uses BannerAdManager, each
			// given the strategy read as a long from remote config and cast to int.
			AdManager.getInstance().showBanner(this,findViewById(ViewIds.banner_holder),findViewById(ViewIds.adViewBack),(int)AppServices.AppLog.getLongConfig(getString(StringResources.rem_med_banner_strat)));
		} else {
			BannerAdManager.getInstance().showBanner(this,findViewById(ViewIds.banner_holder),findViewById(ViewIds.adViewBack),(int)AppServices.AppLog.getLongConfig(getString(StringResources.rem_med_banner_strat)));
		}
	}

	/**
	 * The country name and id maps are built here on the main thread for four region codes and are
	 * captured by the loader for its background query.
	 */
	private void loadHolidays() {
		final String[] types = getResources().getStringArray(ArrayIds.special_event_type);
		final Map<String, String> countries = new HashMap<>();
		countries.put(getString(StringResources.hl_code_ind), getString(StringResources.india));
		countries.put(getString(StringResources.hl_code_bd), getString(StringResources.bangladesh));
		countries.put(getString(StringResources.hl_code_wb), getString(StringResources.westbengal));
		countries.put(getString(StringResources.hl_code_trp), getString(StringResources.tripura));
		final Map<String, List<String>> ids = new HashMap<>();
		ids.put(getString(StringResources.hl_code_ind), Arrays.asList(getResources().getStringArray(ArrayIds.hl_ind)));
		ids.put(getString(StringResources.hl_code_bd), Arrays.asList(getResources().getStringArray(ArrayIds.hl_bd)));
		ids.put(getString(StringResources.hl_code_wb), Arrays.asList(getResources().getStringArray(ArrayIds.hl_wb)));
		ids.put(getString(StringResources.hl_code_trp), Arrays.asList(getResources().getStringArray(ArrayIds.hl_trp)));
		HolidayLoader holidayLoader = new HolidayLoader() {
			@Override
			public Holidays load() {
				CalendarUtil.getCalendarForRegion(HolidayActivity.this.getString(StringResources.default_country));
				// Uses a calendar for the default_country region and the panjika type from
				// preferences.
				Calendar c = CalendarUtil.getCalendarForRegion(HolidayActivity.this.getString(StringResources.default_country));
				int calType = AppPreferences.getInstance().getPanjikaType(HolidayActivity.this);
				return holidaySource.loadHolidays(countries,ids,types,HolidayActivity.this,c,calType);
			}

			@Override
			public void onLoaded(Holidays holidays) {
				showHolidays(holidays);
			}
		};
		HolidayLoadTask task = new HolidayLoadTask(holidayLoader);
		task.execute();
	}

	/**
	 * Each load replaces the adapter, so filters applied to an earlier adapter are not carried
	 * over.
	 */
	private void showHolidays(Holidays holidays) {
		holidayAdapter = new HolidayAdapter(holidays, this);
		holidayRecycler.setAdapter(holidayAdapter);
		this.findViewById(ViewIds.progress).setVisibility(View.GONE);

		// With SNAP_TO_START the pivot item is scrolled to the top of the list rather than just
		// into view.
		smoothScroller.setTargetPosition(holidays.getPivot());
		layoutManager.startSmoothScroll(smoothScroller);
		loadBannerAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
		// The theme is set before setContentView so the inflated layout uses it, and darkTheme
		// picks the dark layout.
		setTheme(getCurrentThemeId());
		setContentView(darkTheme?LayoutIds.activity_holiday_dark:LayoutIds.activity_holiday);
		toolbar = findViewById(ViewIds.my_toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The action bar title is emptied and the text is set on the toolbar itself.
		actionBar.setTitle("");
		setTitle("");
		toolbar.setTitle(getString(StringResources.title_special_day));

		holidayRecycler = findViewById(ViewIds.holiday_cycle);
		holidayRecycler.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		holidayRecycler.setLayoutManager(layoutManager);


		this.holidaySource = CalendarDatabase.getInstance(getApplicationContext());
		// Its length less entry 0 is the count that means "all selected" in applyFilters.
		filterCodes = getResources().getStringArray(ArrayIds.bd_holiday_type);
		this.smoothScroller = new LinearSmoothScroller(HolidayActivity.this) {
			@Override
			protected int getVerticalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_START;
			}
		};

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.s
		getMenuInflater().inflate(LayoutIds.holiday, menu);
		// Visible only for the CALIND app code, matching the info message shown by showInfoDialog.
		menu.findItem(ViewIds.action_info).setVisible("CALIND".equalsIgnoreCase(this.getString(StringResources.default_app_code)));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The filter click is consumed even before the first load finishes, while the info item
		// falls through to super.
		if (item.getItemId() == ViewIds.action_filter) {
			if (holidayAdapter != null)
				showFilterDialog();
			return true;
		} else if (item.getItemId() == ViewIds.action_info) {
			if (holidayAdapter != null)
				showInfoDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the activity reloads the holidays and rebuilds the
		// adapter.
		loadHolidays();
	}

	@Override
	public HolidayTitles titlesFor(Calendar calendar) {
		final LanvomexFormatter api = LanvomexFormatter.getInstance();
		// A clone is passed so formatNumericDate works on its own copy and cannot change the
		// caller's calendar.
		String lanvomexTitle = api.formatNumericDate(this, (Calendar) calendar.clone());
		String engDate = api.formatShortDate(calendar);
		DateFields dateFields = HijriCalendar.getInstance().getDateForCalendar(this,calendar);
		// Joins the year, the months_real entry at index getShakaYear() and getTithi(), with
		// numbers rendered by DigitFormatter.
		String banDate = DigitFormatter.format(dateFields.getYear(),this) + " " + getResources().getStringArray(ArrayIds.months_real)[dateFields.getShakaYear()] + " " + DigitFormatter.format(dateFields.getTithi(),this);
		String day = getResources().getStringArray(ArrayIds.day_name_full)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		String dayChanda = DigitFormatter.format(calendar.get(Calendar.DAY_OF_MONTH),this) +  " "  + getResources().getStringArray(ArrayIds.months_eng_assamese)[calendar.get(Calendar.MONTH)] + " " + DigitFormatter.format(calendar.get(Calendar.YEAR),this);
		return new HolidayTitles(day,dayChanda,banDate,lanvomexTitle,engDate);
	}
}
