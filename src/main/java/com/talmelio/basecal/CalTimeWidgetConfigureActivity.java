/*
 * Configuration screen shown when a time widget is placed. It reads the widget id from the
 * launching intent and keeps the hour format, time-zone, edition and asmlng flags in fields. It
 * writes them to the PREFS_NAME preferences file under keys ending in that id. Every change goes
 * through saveAndRefresh, which stores the flags and redraws the preview from
 * CalTimeWidget.createConfig. The Add button updates the real widget and returns RESULT_OK with
 * the id; any other exit keeps the RESULT_CANCELED set in onCreate, so the host drops the
 * placement.
 */
package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talmelio.v2.basecal.activity.TermsActivity;
import app.calendar.CalendarUtil;
import app.model2.ViewOptions;
import app.settings.AppPreferences;
import app.settings.ThemeColors;
import app.services.AppServices.Analytics;
import app.widget.draw.CardBitmapRenderer;

public class CalTimeWidgetConfigureActivity extends AppCompatActivity {

	/**
	 * Stays 0 when the intent carries no extras; AppWidgetManager.INVALID_APPWIDGET_ID is also 0,
	 * so onCreate then finishes.
	 */
	int widgetId = 0;

	View.OnClickListener addButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The widget is redrawn before the result is returned; nothing needs saving here
			// because saveAndRefresh already wrote every flag on each change.
			CalTimeWidget.updateWidget(CalTimeWidgetConfigureActivity.this,
					AppWidgetManager.getInstance(CalTimeWidgetConfigureActivity.this), widgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// RESULT_OK together with the widget id tells the host the placement succeeded;
			// without it the RESULT_CANCELED from onCreate would remove the widget.
			setResult(RESULT_OK, resultValue);
			// Analytics
			Analytics.getInstance().trackEvent(CalTimeWidgetConfigureActivity.this, "TIME_WIDGET_1X4");
			Analytics.getInstance().trackEvent(CalTimeWidgetConfigureActivity.this,
					is24Hours ? "TIME_WIDGET_24_1X4" : "TIME_WIDGET_12_1X4");

			finish();
		}
	};

	View.OnClickListener hourListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v != null) {
				// Only the pref_hour_24 view selects 24 hours; any other view using this listener,
				// including pref_hour_12, selects 12 hours.
				if (v.getId() == ViewIds.pref_hour_24)
					set24Hours(v);
				else
					set12Hours(v);
			}
		}
	};

	View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Choices held while the screen is open; all start false and reach storage only through
	 * saveAndRefresh.
	 */
	private boolean is24Hours = false;
	private boolean asmlngEnabled = false;
	private boolean timezoneEnabled = false;
	private boolean editionEnabled = false;

	//
	// PREFERENCE HANDLING
	//
	public final static String PREFS_NAME = "com.talmelio.basecal.CalTimeWidget";
	/**
	 * Each key is a prefix followed by the widget id, so widget 17 stores its 24-hour choice under
	 * appwidgetis24h_17 and widgets sharing the file do not collide.
	 */
	private final static String PREF_ROWS = "appwidgetrows_";
	private final static String PREF_COLS = "appwidgetcols_";
	private final static String PREF_TIME_24H = "appwidgetis24h_";
	private final static String PREF_TIME_ZONE = "appwidgetistzone_";
	private final static String PREF_ASMLNG_VERS = "appwidgetisasmlng_";
	private final static String PREF_EDITION_VERS = "appwidgetvers_";

	/**
	 * Removes all six per-widget keys for one id in a single editor; apply() writes in the
	 * background, so the call returns before the file on disk changes.
	 */
	static void clearWidgetPrefs(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		prefs.remove(PREF_ROWS + appWidgetId);
		prefs.remove(PREF_TIME_24H + appWidgetId);
		prefs.remove(PREF_ASMLNG_VERS + appWidgetId);
		prefs.remove(PREF_COLS + appWidgetId);
		prefs.remove(PREF_TIME_ZONE + appWidgetId);
		prefs.remove(PREF_EDITION_VERS + appWidgetId);
		prefs.apply();
	}

	/**
	 * Like the two getters below, returns false when the key is missing, for example for a widget
	 * never configured or already cleared.
	 */
	static boolean get24HourPref(String prefsName, Context context, int appWidgetId) {
		SharedPreferences p = context.getSharedPreferences(prefsName, MODE_PRIVATE);
		return p.getBoolean(PREF_TIME_24H + appWidgetId, false);
	}

	static boolean getTimeZonePref(String prefsName, Context context, int appWidgetId) {
		SharedPreferences p = context.getSharedPreferences(prefsName, MODE_PRIVATE);
		return p.getBoolean(PREF_TIME_ZONE + appWidgetId, false);
	}

	static boolean getVersionPref(String prefsName, Context context, int appWidgetId) {
		SharedPreferences p = context.getSharedPreferences(prefsName, MODE_PRIVATE);
		return p.getBoolean(PREF_EDITION_VERS + appWidgetId, false);
	}

	/**
	 * Each setter opens its own editor and applies one key; saveAndRefresh calls four of them in a
	 * row.
	 */
	static void setAsmlngPref(String prefsName, Context ctx, int appWidgetId, boolean asmlngHrs) {
		SharedPreferences.Editor p = ctx.getSharedPreferences(prefsName, MODE_PRIVATE).edit();
		p.putBoolean(PREF_ASMLNG_VERS + appWidgetId, asmlngHrs);
		p.apply();
	}

	static void set24HourPref(String prefsName, Context ctx, int appWidgetId, boolean on24Hrs) {
		SharedPreferences.Editor p = ctx.getSharedPreferences(prefsName, MODE_PRIVATE).edit();
		p.putBoolean(PREF_TIME_24H + appWidgetId, on24Hrs);
		p.apply();
	}

	static void setTimeZonePref(String prefsName, Context ctx, int appWidgetId, boolean show) {
		SharedPreferences.Editor p = ctx.getSharedPreferences(prefsName, MODE_PRIVATE).edit();
		p.putBoolean(PREF_TIME_ZONE + appWidgetId, show);
		p.apply();
	}

	static void setVersionPref(String prefsName, Context ctx, int appWidgetId, boolean enabled) {
		SharedPreferences.Editor p = ctx.getSharedPreferences(prefsName, MODE_PRIVATE).edit();
		p.putBoolean(PREF_EDITION_VERS + appWidgetId, enabled);
		p.apply();
	}

	/**
	 * The flags are stored first because refreshPreview builds its options only from the context
	 * and widget id given to CalTimeWidget.createConfig, not from these fields.
	 */
	private void saveAndRefresh() {
		set24HourPref(PREFS_NAME, this, widgetId, is24Hours);
		setAsmlngPref(PREFS_NAME, this, widgetId, asmlngEnabled);
		setTimeZonePref(PREFS_NAME, this, widgetId, timezoneEnabled);
		setVersionPref(PREFS_NAME, this, widgetId, editionEnabled);
		refreshPreview();
	}

    /**
     * Looks up the style resource for the theme named in the default_theme string resource.
     */
    public int getThemeResId() {
        String name = getString(StringResources.default_theme);
        return ThemeColors.getInstance().themeStyleFromName(name);
    }

	/**
	 * Redraws the two label images and configures the hour and minute clocks on the layout.
	 */
	public void refreshPreview() {
		ViewOptions options = CalTimeWidget.createConfig(this, widgetId);

		ImageView bImg = (ImageView) findViewById(ViewIds.bdate);
		bImg.setImageBitmap(CardBitmapRenderer.getInstance().renderLabelBitmap(this,
                options, false));
		ImageView eImg = (ImageView) findViewById(ViewIds.edate);
		eImg.setImageBitmap(CardBitmapRenderer.getInstance().renderLabelBitmap(this,
                options, true));

		TextClock hclk = (TextClock) findViewById(ViewIds.clock_h);
		TextClock mclk = (TextClock) findViewById(ViewIds.clock_m);

		// Both the 12-hour and 24-hour patterns are set, so the device's own clock setting has no
		// effect: compact gives two-digit hours such as 09, otherwise a bare hour such as 9.
		hclk.setFormat12Hour(options.compact ? "HH" : "h");
		hclk.setFormat24Hour(options.compact ? "HH" : "h");
		// With showEvents both clocks use the app_time_zone zone; null returns them to the
		// device's default zone.
		if (options.showEvents) {
			hclk.setTimeZone(getString(StringResources.app_time_zone));
			mclk.setTimeZone(getString(StringResources.app_time_zone));
		} else {
			mclk.setTimeZone(null);
			hclk.setTimeZone(null);
		}
	}

	/**
	 * Stores the switch's checked state and saves every flag again; manageTimezone below does the
	 * same for the time-zone flag.
	 */
	public void manageEdition(View view) {
		if (view != null) {
			SwitchCompat sw = (SwitchCompat) view;
			editionEnabled = sw.isChecked();
			saveAndRefresh();
		}
	}

	public void manageLanguage(View view) {
		if (view != null) {
			SwitchCompat sw = (SwitchCompat) view;
		}
	}

	public void manageTimezone(View view) {
		if (view != null) {
			SwitchCompat sw = (SwitchCompat) view;
			timezoneEnabled = sw.isChecked();
			saveAndRefresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 348 is the request code onCreate uses for the terms screen; result code 0 is
		// RESULT_CANCELED, so leaving that screen that way closes this one too.
		if (348 == requestCode) {
			if (resultCode == 0) {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The terms screen opens on top when terms are not agreed, or when feature_panji_set is on
		// and isPanjikaDisabled returns true; setup below still runs so this screen is ready when
		// it returns.
		if (!AppPreferences.getInstance().hasAgreedTerms(this)) {
			Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
			startActivityForResult(intent, 348);
		} else {
			if (getResources().getBoolean(BoolIds.feature_panji_set) &&
					AppPreferences.getInstance().isPanjikaDisabled(this)) {
				Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
				startActivityForResult(intent, 348);
			}
		}
		// Set the result to CANCELED. This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);

		// Apply the theme, then set the view layout resource to use.
        setTheme(getThemeResId());

		setContentView(LayoutIds.cal_time_widget_configure);

		// Bind the action for the add button.
		findViewById(ViewIds.add_button_t).setOnClickListener(addButtonListener);
		findViewById(ViewIds.cancel_button_t).setOnClickListener(cancelListener);

		findViewById(ViewIds.pref_hour_12).setOnClickListener(hourListener);
		findViewById(ViewIds.pref_hour_24).setOnClickListener(hourListener);

		// The shakabda switch is shown only when the feature_shakabda resource flag is true.
		if (getResources().getBoolean(BoolIds.feature_shakabda)) {
			findViewById(ViewIds.shakabda_switch).setVisibility(View.VISIBLE);
		}

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		} else {
            // The time-zone switch is offered only when CalendarUtil.isCurrentTimeIn returns false
            // for the default_country string.
            if (!CalendarUtil.isCurrentTimeIn(getString(StringResources.default_country))) {
                findViewById(ViewIds.timezone_switch).setVisibility(View.VISIBLE);
            }
            // Writes the initial flags, all false, for this id and draws the first preview.
            saveAndRefresh();
        }
	}

	/**
	 * Reached through hourListener; each writes the new format and redraws.
	 */
	public void set12Hours(View view) {
		this.is24Hours = false;
		saveAndRefresh();
	}

	public void set24Hours(View view) {
		this.is24Hours = true;
		saveAndRefresh();
	}


}
