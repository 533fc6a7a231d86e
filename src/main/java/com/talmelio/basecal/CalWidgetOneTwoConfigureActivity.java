/*
 * Runs when a two-column calendar widget is placed. It previews a sample date pair in the chosen
 * color, transparency and edition, then on confirm saves these settings for the widget id. It then
 * redraws the widget through CalWidgetOneXTwo and returns the id as an OK result. The settings key
 * passed to every save matches the key that CalWidgetOneXTwo.updateWidget reads, so the two must
 * change together.
 */
package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import app.calendar.CalendarUtil;
import app.settings.DigitFormatter;
import app.lanvomex.model.DayEntry;
import app.services.AppServices.EventTracker;
import app.widget.draw.WidgetRenderer;
import app.services.AppServices.AppLog;

public class CalWidgetOneTwoConfigureActivity extends BaseThemeActivity implements OnClickListener{
    
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    OnClickListener addListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = CalWidgetOneTwoConfigureActivity.this;
            
            // The key must match the one used in CalWidgetOneXTwo.updateWidget, or the redraw will
            // not find these settings.
            saveWidgetTheme("com.talmelio.basecal.CalWidgetOneTwo", context, widgetId,
                    currentColor);
            saveWidgetTransparent("com.talmelio.basecal.CalWidgetOneTwo", context,
                    widgetId, transparencyEnabled);
            // Column count is fixed at 2 for this widget size.
            saveWidgetCols("com.talmelio.basecal.CalWidgetOneTwo", context, widgetId, 2);
            // editionEnabled is stored as the widget "version", which CalWidgetOneXTwo reads back
            // as isOldEdition.
            saveWidgetVersion("com.talmelio.basecal.CalWidgetOneTwo", context, widgetId,
                    editionEnabled);
            saveWidgetCustomColor("com.talmelio.basecal.CalWidgetOneTwo", context,
                    widgetId, customColorEnabled);

            CalWidgetOneXTwo.updateWidget(context, AppWidgetManager.getInstance(context), widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            
            EventTracker.getInstance().trackEvent(context, "WIDGET_2X1");
            EventTracker.getInstance().trackEvent(context, transparencyEnabled ? "WIG_TRANS" : "WIG_NON_TRANS");
            // The flag is recorded as the text "true" or "false".
            AppLog.setUserProperty(context, "old_widget_user", String.valueOf(editionEnabled));
            CalWidgetOneTwoConfigureActivity.this.finish();
        }
    };
    
    @Override
    public void applyColor(int colorId) {
        ImageView iv = (ImageView) findViewById(ViewIds.back_img_glass);
        // Unlike the one-column preview, this bitmap also depends on editionEnabled.
        Bitmap back = WidgetRenderer.getInstance().createOnexTwoBitmap(this, currentColor, transparencyEnabled, editionEnabled);
        iv.setImageBitmap(back);
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Cancelled until confirm replaces it with an OK result that carries the id.
        setResult(RESULT_CANCELED);
        
        setContentView(LayoutIds.cal_widget_onex2_configure);
        
        initViews();
        
        // Today's date comes from a calendar for the region named by the default_country resource.
        Calendar c = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
        // A fixed sample entry (day 23) fills the first date in the preview. Only the second date
        // follows today.
        DayEntry a = new DayEntry(23, 3, 1432);
        String aday = DigitFormatter.format(a.getDay(), this);
        String cday = DigitFormatter.format(c.get(Calendar.DAY_OF_MONTH), this);
        ((TextView) findViewById(ViewIds.date_text)).setText(aday);
        ((TextView) findViewById(ViewIds.edate_text)).setText(cday);
        String[] months = getResources().getStringArray(ArrayIds.months);
        // getMonthIndex picks the entry from the months array, so it must stay within that array's
        // length.
        String am = months[a.getMonthIndex()];
        ((TextView) findViewById(ViewIds.month)).setText(am);
        String[] cmonths = getResources().getStringArray(ArrayIds.months_eng_assamese);
        // Calendar.MONTH is zero-based, so January picks element 0 and December element 11. The
        // array needs at least 12 entries.
        String cm = cmonths[c.get(Calendar.MONTH)];
        ((TextView) findViewById(ViewIds.emonth)).setText(cm);
        
        applyColor(currentColor);

        // The switch is shown only when the feature_shakabda resource is true. Otherwise it keeps
        // its layout visibility.
        if(getResources().getBoolean(BoolIds.feature_shakabda) == true) {
            findViewById(ViewIds.shakabda_switch).setVisibility(View.VISIBLE);
        }

        findViewById(ViewIds.add_button).setOnClickListener(addListener);
        findViewById(ViewIds.cancel_button).setOnClickListener(backClickListener);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // During initialization, if extras is not provided by the launching intent:
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // No widget id was supplied, so the screen closes and the result stays cancelled.
            finish();
        }
    }
}
