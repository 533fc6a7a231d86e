/*
 * Configures the "plus" calendar widget. It uses a theme taken from the app preferences and
 * previews the chosen color, transparency and edition. On confirm it saves them for the widget id,
 * redraws through CalWidgetPlus and returns the id as OK. A cancel listener also handles reopening
 * an existing widget, marked by a RECONFIG extra, where the task is sent to the background before
 * closing. removeWidgetPref is the cleanup path CalWidgetPlus calls when widgets are deleted.
 */
package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import app.settings.AppPreferences;
import app.settings.ThemeColors;
import app.services.AppServices.EventTracker;
import app.widget.draw.WidgetRenderer;
import app.services.AppServices.AppLog;

public class CalWidgetPlusConfigureActivity extends BaseThemeActivity {

    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    OnClickListener addListener = new OnClickListener() {
        @Override public void onClick(View v) {
            final Context context = CalWidgetPlusConfigureActivity.this;
            saveWidgetTheme("com.talmelio.basecal.CalWidgetPlus", context, widgetId, currentColor);
            saveWidgetTransparent("com.talmelio.basecal.CalWidgetPlus", context, widgetId, transparencyEnabled);
            // No column count is saved for this widget, unlike the one- and two-column screens.
            saveWidgetVersion("com.talmelio.basecal.CalWidgetPlus", context, widgetId, editionEnabled);
            saveWidgetCustomColor("com.talmelio.basecal.CalWidgetPlus", context, widgetId, customColorEnabled);

            CalWidgetPlus.updateWidget(context, AppWidgetManager.getInstance(context), widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);

            EventTracker.getInstance().trackEvent(CalWidgetPlusConfigureActivity.this, transparencyEnabled ? "WIG_PLUS_TRANS" : "WIG_PLUS_NON_TRANS");
            AppLog.setUserProperty(context, "old_widget_user", String.valueOf(editionEnabled));
            CalWidgetPlusConfigureActivity.this.finish();
        }
    };

    OnClickListener cancelListener = new OnClickListener() {
        @Override public void onClick(View v) {
            // RECONFIG is absent on first placement, so the default false sends cancel straight to
            // finish().
            boolean isReconfig = CalWidgetPlusConfigureActivity.this.getIntent().getBooleanExtra("RECONFIG", false);
            if(isReconfig == true) {
                // With !isTaskRoot() as the argument, the task moves back in both cases: a root
                // activity passes false, which still works for the root, and any other activity
                // passes true.
                CalWidgetPlusConfigureActivity.this.moveTaskToBack(!CalWidgetPlusConfigureActivity.this.isTaskRoot());
            }
            CalWidgetPlusConfigureActivity.this.finish();
        }
    };

    /**
     * Called from CalWidgetPlus.onDeleted for each removed id.
     */
    static void removeWidgetPref(Context context, int widgetId) {
        // When the user deletes the widget, delete the preference
        // associated with it.
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.talmelio.basecal.CalWidgetPlus", 0).edit();
        // For widget id 17 the removed key is "appwidget_17", in the preferences file named after
        // the widget class.
        prefs.remove("appwidget_" + widgetId);
        // apply() writes in the background, so the removal is not yet on disk when this method
        // returns.
        prefs.apply();
        clearWidgetPrefs("com.talmelio.basecal.CalWidgetPlus", context, widgetId);
    }

    @Override
    public void applyColor(int colorId) {
        ImageView iv = (ImageView) findViewById(ViewIds.back_img_glass);
        Bitmap back = WidgetRenderer.getInstance().createPlusBitmap(this, currentColor, transparencyEnabled, editionEnabled);
        iv.setImageBitmap(back);
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setResult(RESULT_CANCELED);

        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(getThemeId());
        setContentView(LayoutIds.cal_widget_plus_configure);

        // Set again after the layout; the result stays cancelled until confirm.
        setResult(RESULT_CANCELED);
        initViews();

        findViewById(ViewIds.add_button).setOnClickListener(addListener);
        findViewById(ViewIds.cancel_button).setOnClickListener(cancelListener);

        if(getResources().getBoolean(BoolIds.feature_shakabda) == true) {
            findViewById(ViewIds.shakabda_switch).setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // During initialization, if extras is not provided by the launching intent:
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            // The return skips the preview, so no bitmap is built for a screen that is closing.
            return;
        }
        // The preview is drawn only after a valid id is known.
        applyColor(currentColor);
    }

    protected int getThemeId() {
        // The default theme's name comes from a string resource and is turned into a style id.
        final String defaultThemeStr = getString(StringResources.default_theme);
        int defaultTheme = ThemeColors.getInstance().themeStyleFromName(defaultThemeStr);
        // A theme id saved under this preference key takes precedence; the default applies only
        // when none is stored.
        int themeId = AppPreferences.getInstance().getThemeId(this,
                "com.talmelio.cal.theme.current.03", defaultTheme);
        return themeId;
    }
}
