/*
 * Hosts a date converter screen that wraps a DatePicker in a range of 150 Bengali years either
 * side of the current one. onCreate picks the layout for the theme, sets up the toolbar and then
 * the banner. onStart and the refresh menu item both go through refreshConverter. That method
 * builds the picker once and resets it to its default on every call.
 */
package com.talmelio.v2.basecal.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.ads.BannerAdManager;

import app.calendar.view.DatePicker;
import app.services.AppServices;
import app.calendar.CalendarUtil;
import app.almanac.BengaliCalendar;
import app.ads.AdManager;
import app.settings.AppPreferences;

import java.util.Calendar;

public class ConverterActivity extends BaseThemeActivity {

	private DatePicker converter;
	private View converterView;
	/**
	 * Builds the picker only on the first call, while converterView is still null; later calls
	 * skip straight to setToDefault.
	 */
	private void refreshConverter() {
		if (converterView == null) {
			BengaliCalendar bc = BengaliCalendar.getInstance();
			Calendar cal = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));

			// Example: for Bengali year 1430, startYear is 1280 and minYear is 1580, so the picker
			// is built with the Gregorian years that toGregorianYear gives for those two years.
			int year = bc.getBengaliYear(cal);
			int minYear = year + 150;
			int startYear = year - 150;
			int minCalYear = bc.toGregorianYear(startYear, 0, 1);
			int maxCalyear = bc.toGregorianYear(minYear, 0, 1);

			converterView = findViewById(ViewIds.converter_view);
			converter = new DatePicker(converterView, this, minCalYear, maxCalyear, darkTheme);
			converter.setColorTheme(getCurrentThemeId());
			boolean modBn = AppPreferences.getInstance().isModernCalendar(this);

			converter.setMinMonth(bc.getMonthIndex(cal, modBn));
			converter.onWheelScrolling(year);
			converter.onWheelIdle(minYear);
			converter.setMinYear(startYear);
			converter.init();
		}
		// Runs on every call, so each return to the screen and each refresh puts the picker back
		// to its default.
		converter.setToDefault(true);
	}

	private void setupBanner() {
		// The ad background is made visible before the licence check, so it stays visible even
		// when no banner is loaded.
		findViewById(ViewIds.adViewBack).setVisibility(View.VISIBLE);

		if(isLicenseValid()) {
			return;
		}
		// The app code is compared ignoring case and picks one of two ad managers; both get the
		// same holder, background and strategy.
		if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
			AdManager.getInstance().showBanner(this,
					findViewById(ViewIds.banner_holder),
					findViewById(ViewIds.adViewBack),
					(int) AppServices.AppLog.getLongConfig(getString(StringResources.rem_med_banner_strat)));
		} else {
			BannerAdManager.getInstance().showBanner(this,
					findViewById(ViewIds.banner_holder),
					findViewById(ViewIds.adViewBack),
					(int) AppServices.AppLog.getLongConfig(getString(StringResources.rem_med_banner_strat)));
		}
	}

	@Override
	public void onThemeChanged(int code) {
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);

		// The theme is applied after super.onCreate but before setContentView, so the inflated
		// layout picks it up.
		setTheme(getCurrentThemeId());
		int res = darkTheme ? LayoutIds.activity_bdconverter_dark : LayoutIds.activity_bdconverter;
		setContentView(res);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.my_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		// The action bar title is cleared and the text is set on the toolbar itself.
		ab.setTitle("");
		setTitle("");

		toolbar.setTitle(getString(StringResources.date_converter));

		setupBanner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(LayoutIds.converter, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == ViewIds.action_refresh) {
			refreshConverter();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshConverter();
	}
}
