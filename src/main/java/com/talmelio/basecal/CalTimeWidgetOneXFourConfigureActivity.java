/*
 * Configuration screen for the 1x4 time widget, opened when the widget is placed or, with the
 * RECONFIG extra, when it is tapped later. It restores the widget's saved choices from the
 * "com.talmelio.basecal.CalTimeWidgetOneXFour" preferences file into fields, some inherited from
 * BaseThemeActivity. Each change runs refreshPreview, which writes those fields back and redraws
 * the preview through CalTimeWidgetOneXFour.loadSettings. The preview and the real widget
 * therefore read the same stored values. Add also saves the custom-colour flag, updates the widget
 * and returns RESULT_OK; cancel and back keep RESULT_CANCELED.
 */
package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import app.calendar.CalendarUtil;
import app.model2.ViewOptions;
import app.services.AppServices.AppLog;
import app.settings.AppPreferences;
import app.settings.ThemeColors;
import app.services.AppServices.Analytics;
import app.widget.draw.CardBitmapRenderer;

/**
 * The configuration screen for the cal time widget.
 */
public class CalTimeWidgetOneXFourConfigureActivity extends BaseThemeActivity {

	/**
	 * Stays 0 without extras, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so onCreate
	 * finishes before inflating the layout.
	 */
	int widgetId = 0;
	/**
	 * Looked up in onCreate; onStart sets its checked state from customColorEnabled.
	 */
	private SwitchCompat colorPickerSwitch;

	View.OnClickListener addButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Context ctx = CalTimeWidgetOneXFourConfigureActivity.this;
			AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
			// Theme, transparency and version were already stored by refreshPreview; the
			// custom-colour flag is written only here, so leaving by cancel keeps its previously
			// saved value.
			saveWidgetTheme("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, currentColor);
			saveWidgetTransparent("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, transparencyEnabled);
			saveWidgetVersion("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, editionEnabled);
			saveWidgetCustomColor("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, customColorEnabled);
			// The widget is redrawn from the stored values before RESULT_OK is set, so it shows
			// the new settings at once.
			CalTimeWidgetOneXFour.updateWidget(ctx, mgr,
					widgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);
			// Analytics
			Analytics.getInstance().trackEvent(CalTimeWidgetOneXFourConfigureActivity.this,
					"CLASSIC_WIDGET");
			Analytics.getInstance().trackEvent(CalTimeWidgetOneXFourConfigureActivity.this,
					is24Hours ? "CLASSIC_24" : "CLASSIC_12");
			AppLog.log(ctx, "old_widget_user", String.valueOf(editionEnabled));
			if (getIntent().getBooleanExtra("RECONFIG", false)) {
				// Passing !isTaskRoot() makes the task move back in both cases: a root activity
				// may pass false, and a non-root one must pass true for the call to act.
				moveTaskToBack((!isTaskRoot()));
			}
			finish();
		}
	};

	View.OnClickListener hourListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v != null) {
				// Only pref_hour_24 selects 24 hours; any other view using this listener selects
				// 12 hours.
				if (v.getId() == ViewIds.pref_hour_24)
					set24Hours(v);
				else
					set12Hours(v);
			}
		}
	};

	View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Same task handling as the Add button, but no settings are saved and the result stays
			// RESULT_CANCELED.
			if (getIntent().getBooleanExtra("RECONFIG", false)) {
				moveTaskToBack((!isTaskRoot()));
			}
			finish();
		}
	};

	/**
	 * Declared here, unlike the inherited colour, transparency, custom-colour and edition fields;
	 * restored by loadPreferences and saved by refreshPreview.
	 */
	private boolean is24Hours = false;
	private boolean timezoneEnabled = false;

	//
	// PREFERENCE HANDLING
	//
	private final static String PREF_TIME_24H = "appwidgetis24h_";
	private final static String PREF_TIME_ZONE = "appwidgetistzone_";

    /**
     * Also deletes rows, columns and asmlng keys that this screen never writes, all from the
     * widget's own file.
     */
    static void clearWidgetPrefs(Context ctx, int appWidgetId) {
        SharedPreferences.Editor prefs =
                ctx.getSharedPreferences("com.talmelio.basecal.CalTimeWidgetOneXFour", MODE_PRIVATE).edit();
	prefs.remove("appwidgetrows_" + appWidgetId);
	prefs.remove(PREF_TIME_24H + appWidgetId);
	prefs.remove("appwidgetisasmlng_" + appWidgetId);
	prefs.remove("appwidgetcols_" + appWidgetId);
	prefs.remove(PREF_TIME_ZONE + appWidgetId);
	prefs.apply();
	// the colour, transparency, custom-colour and edition entries of BaseThemeActivity
	clearWidgetPrefs("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, appWidgetId);
    }

	/**
	 * Missing keys read as false, so a new widget starts on 12 hours with the device's own time
	 * zone.
	 */
	static boolean get24HourPref(String prefsName, Context context, int widgetId) {
		SharedPreferences p = context.getSharedPreferences(prefsName, MODE_PRIVATE);
		return p.getBoolean(PREF_TIME_24H + widgetId, false);
	}

	static boolean getTimeZonePref(String prefsName, Context context, int widgetId) {
		SharedPreferences p = context.getSharedPreferences(prefsName, MODE_PRIVATE);
		return p.getBoolean(PREF_TIME_ZONE + widgetId, false);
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

	/**
	 * The saving itself happens inside refreshPreview; this only delegates.
	 */
	private void saveAndRefresh() {
		refreshPreview();
	}

	@Override
	public void applyColor(int i) {
		refreshPreview();
	}

	public void manageTimezone(View view) {
		if (view != null) {
			SwitchCompat sw = (SwitchCompat) view;
			timezoneEnabled = sw.isChecked();
			saveAndRefresh();
		}
	}

    /**
     * Writes before it reads: SharedPreferences.apply() updates the in-memory values at once, so
     * loadSettings sees the new choices while the disk write is still pending. The custom-colour
     * flag is not written here.
     */
    private void refreshPreview() {
		Context ctx = this;
		saveWidgetTheme("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId,
				currentColor);
		set24HourPref("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, is24Hours);
		saveWidgetTransparent("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, transparencyEnabled);
		saveWidgetVersion("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, editionEnabled);
		setTimeZonePref("com.talmelio.basecal.CalTimeWidgetOneXFour", ctx, widgetId, timezoneEnabled);

        // loadSettings maps compact to the 24-hour choice and showEvents to the time-zone choice,
        // which the clock setup below relies on.
        ViewOptions options = CalTimeWidgetOneXFour.loadSettings(ctx,
                widgetId);
        Bitmap bmp = CardBitmapRenderer.getInstance().renderCardForScreen(ctx,
                options);
        ImageView img = (ImageView) findViewById(ViewIds.timeget_img);
        img.setImageBitmap(bmp);

        ImageView bImg = (ImageView) findViewById(ViewIds.bdate);
        bImg.setImageBitmap(CardBitmapRenderer.getInstance().renderLabelBitmap(ctx,
                options, false));
        ImageView eImg = (ImageView) findViewById(ViewIds.edate);
        eImg.setImageBitmap(CardBitmapRenderer.getInstance().renderLabelBitmap(ctx,
                options, true));

        TextClock hclk = (TextClock) findViewById(ViewIds.clock_h);
        TextClock mclk = (TextClock) findViewById(ViewIds.clock_m);

        // Both patterns are set so the device's 12/24-hour setting is ignored; 24 hours gives "HH"
        // (09), otherwise "h" (9).
        hclk.setFormat12Hour(options.compact ? "HH" : "h");
        hclk.setFormat24Hour(options.compact ? "HH" : "h");
        // With the time-zone choice on, both clocks use app_time_zone; null returns them to the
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
	 * Must run after setContentView because it looks up the radio button and switches; for a new
	 * id the boolean settings come back false.
	 */
	private void loadPreferences() {

		currentColor = getWidgetTheme("com.talmelio.basecal.CalTimeWidgetOneXFour", this, widgetId);
		transparencyEnabled = isWidgetTransparent("com.talmelio.basecal.CalTimeWidgetOneXFour", this, widgetId);
		customColorEnabled = isWidgetCustomColor("com.talmelio.basecal.CalTimeWidgetOneXFour", this, widgetId);
		is24Hours = get24HourPref("com.talmelio.basecal.CalTimeWidgetOneXFour", this, widgetId);
		timezoneEnabled = getTimeZonePref("com.talmelio.basecal.CalTimeWidgetOneXFour", this, widgetId);
		editionEnabled = isWidgetVersion("com.talmelio.basecal.CalTimeWidgetOneXFour", this, widgetId);

		AppCompatRadioButton radio = (AppCompatRadioButton) findViewById(ViewIds.pref_hour_24);
		radio.setChecked(is24Hours);

		SwitchCompat sw = (SwitchCompat) findViewById(ViewIds.trans_switch);
		sw.setChecked(transparencyEnabled);

		sw = (SwitchCompat) findViewById(ViewIds.timezone_switch);
		sw.setChecked(timezoneEnabled);

		sw = (SwitchCompat) findViewById(ViewIds.shakabda_switch);
		sw.setChecked(editionEnabled);
	}

    /**
     * Starts from the style named by default_theme and passes it to AppPreferences.getThemeId with
     * a fixed key.
     */
    public int getThemeResId() {
        String name = getString(StringResources.default_theme);
        int theme = ThemeColors.getInstance().themeStyleFromName(name);
        String key = "com.talmelio.cal.theme.current.03";
        return AppPreferences.getInstance().getThemeId(this, key, theme);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 348 matches the terms request described in onCreate; result 0 is RESULT_CANCELED, so
		// leaving the terms screen that way closes this one.
		if (348 == requestCode) {
			if (resultCode == 0) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("RECONFIG", false)) {
			moveTaskToBack((!isTaskRoot()));
		}
		finish();
	}

	@Override
	public void onCreate(Bundle icicle) {
		// super.onCreate opens the terms screen (request 348) when the terms were not agreed, or
		// when feature_panji_set is on and isPanjikaDisabled returns true. The setup below
		// continues either way.
		super.onCreate(icicle);

		// Set the result to CANCELED. This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);
		// Apply the theme.
        setTheme(getThemeResId());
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
		}

		// Inflated only after the id check, so an invalid launch builds no views.
		setContentView(LayoutIds.cal_time_widget_1x4_configure);

		colorPickerSwitch = (SwitchCompat) findViewById(ViewIds.color_picker_switch);

		// Fields are filled from storage before initViews runs and before any listener is bound.
		loadPreferences();
		initViews();

		// Bind the action for the add button.
		findViewById(ViewIds.add_button).setOnClickListener(addButtonListener);
		findViewById(ViewIds.cancel_button).setOnClickListener(cancelListener);
		findViewById(ViewIds.pref_hour_12).setOnClickListener(hourListener);
		findViewById(ViewIds.pref_hour_24).setOnClickListener(hourListener);

		if (getResources().getBoolean(BoolIds.feature_shakabda)) {
			findViewById(ViewIds.shakabda_switch).setVisibility(View.VISIBLE);
		}

		// The time-zone switch is offered only when CalendarUtil.isCurrentTimeIn returns false for
		// the default_country string.
		if (!CalendarUtil.isCurrentTimeIn(getString(StringResources.default_country))) {
			findViewById(ViewIds.timezone_switch).setVisibility(View.VISIBLE);
		}
		// Writes the loaded values back, which on first placement stores the defaults for this id,
		// and draws the first preview.
		saveAndRefresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateColorPickerVisibility();
		// Restores the colour-picker switch from customColorEnabled each time the screen starts.
		colorPickerSwitch.setChecked(customColorEnabled);
	}

	/**
	 * Reached through hourListener; each stores the format through refreshPreview and redraws.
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
