/*
 * Runs when a one-column calendar widget is placed. It previews the chosen color and transparency,
 * and on confirm saves those settings under the widget's id, draws the widget and returns the id
 * as an OK result. Until confirm replaces it, the result stays cancelled, so the screen can also
 * close through the cancel listener or when no id was supplied.
 */
package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import app.services.AppServices.EventTracker;
import app.widget.draw.WidgetRenderer;

public class CalWidgetOneConfigureActivity extends BaseThemeActivity implements OnClickListener {

    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    OnClickListener addListener = new OnClickListener() {
        @Override public void onClick(View v) {
            // Each setting is stored under the widget provider's class-name key together with this
            // widget id.
            saveWidgetTheme("com.talmelio.basecal.CalWidgetOne", CalWidgetOneConfigureActivity.this, widgetId, currentColor);
            saveWidgetTransparent("com.talmelio.basecal.CalWidgetOne", CalWidgetOneConfigureActivity.this, widgetId, transparencyEnabled);
            // Column count is fixed at 1 for this widget size.
            saveWidgetCols("com.talmelio.basecal.CalWidgetOne", CalWidgetOneConfigureActivity.this, widgetId, 1);
            saveWidgetCustomColor("com.talmelio.basecal.CalWidgetOne", CalWidgetOneConfigureActivity.this, widgetId, customColorEnabled);

            // The configuration screen has to draw the new widget once itself, before returning
            // the result.
            CalWidgetOne.updateWidget(CalWidgetOneConfigureActivity.this, AppWidgetManager.getInstance(CalWidgetOneConfigureActivity.this), widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);

            EventTracker.getInstance().trackEvent(CalWidgetOneConfigureActivity.this, "WIDGET_1X1");
            EventTracker.getInstance().trackEvent(CalWidgetOneConfigureActivity.this, transparencyEnabled ? "WIG_TRANS" : "WIG_NON_TRANS");
            CalWidgetOneConfigureActivity.this.finish();
        }
    };

    @Override
    public void applyColor(int colorId) {
        // The colorId argument is ignored, and the preview is drawn from the currentColor and
        // transparencyEnabled fields.
        ImageView iv = (ImageView) findViewById(ViewIds.back_img_glass);
        Bitmap back = WidgetRenderer.getInstance().createOneGlassBitmap(this, currentColor, transparencyEnabled);
        iv.setImageBitmap(back);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The result is set to cancelled first, so any exit before confirm reports a cancelled
        // placement.
        setResult(RESULT_CANCELED);

        setContentView(LayoutIds.cal_widget_one_configure);

        initViews();
        applyColor(currentColor);

        findViewById(ViewIds.add_button).setOnClickListener(addListener);
        findViewById(ViewIds.cancel_button).setOnClickListener(backClickListener);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // An intent with no widget id extra leaves widgetId at INVALID_APPWIDGET_ID.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // During initialization, if extras is not provided by the launching intent:
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a widget id, nothing can be saved or drawn, so the screen closes with the
            // cancelled result.
            finish();
        }
    }
}
