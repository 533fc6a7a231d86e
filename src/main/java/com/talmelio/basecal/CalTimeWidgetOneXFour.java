package com.talmelio.basecal;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.talmelio.v2.basecal.activity.StarterActivity;
import app.model2.ViewOptions;
import app.settings.DensityUtil;
import app.widget.draw.CardBitmapRenderer;

/**
 * The AppWidgetProvider for the cal time widget. No Activity.
 */
public class CalTimeWidgetOneXFour extends AppWidgetProvider {

    /**
     * Reads this widget's settings from the "com.talmelio.basecal.CalTimeWidgetOneXFour" file.
     * ViewOptions fields carry other meanings here: showWeekNumbers holds transparency, position
     * the theme color, compact the 24-hour choice, showEvents the time-zone choice and
     * showHolidays the version flag. Both the widget and the configuration preview depend on this
     * mapping.
     */
    public static ViewOptions loadSettings(Context context, int appWidgetId) {
        boolean showWrit =
                CalTimeWidgetOneXFourConfigureActivity.getTimeZonePref("com.talmelio.basecal.CalTimeWidgetOneXFour",
                context, appWidgetId);
        boolean is24h =
                CalTimeWidgetOneXFourConfigureActivity.get24HourPref("com.talmelio.basecal.CalTimeWidgetOneXFour",
                context, appWidgetId);
        boolean trans =
                BaseThemeActivity.isWidgetTransparent("com.talmelio.basecal.CalTimeWidgetOneXFour", context, appWidgetId);
        int color =
                BaseThemeActivity.getWidgetTheme("com.talmelio.basecal.CalTimeWidgetOneXFour", context, appWidgetId);
        ViewOptions options = new ViewOptions();
        options.showWeekNumbers = trans;
        options.position = color;
        options.compact = is24h;
        options.showEvents = showWrit;
        options.showHolidays =
                BaseThemeActivity.isWidgetVersion("com.talmelio.basecal.CalTimeWidgetOneXFour", context, appWidgetId);
        return options;
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {
        ViewOptions options = loadSettings(context, appWidgetId);
        Bitmap bmp = CardBitmapRenderer.getInstance().renderCardForScreen(context,
                options);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                LayoutIds.cal_time_widget_1x4);
        views.setImageViewBitmap(ViewIds.timeget_img, bmp);
        views.setImageViewBitmap(ViewIds.bdate, CardBitmapRenderer.getInstance()
                .renderLabelBitmap(context, options, false));
        views.setImageViewBitmap(ViewIds.edate, CardBitmapRenderer.getInstance()
                .renderLabelBitmap(context, options, true));
        // An intent to launch configuration activity
        Intent cfgIntent = new Intent(context, CalTimeWidgetOneXFourConfigureActivity.class);
        cfgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RECONFIG tells the configuration screen it was opened by a tap on an existing widget.
        cfgIntent.putExtra("RECONFIG", true);
        // The per-widget data Uri makes each configuration Intent distinct. PendingIntent matching
        // ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT every widget would
        // otherwise open with the id of the last one updated.
        cfgIntent.setData(Uri.withAppendedPath(Uri.parse("bongcalbd://widget/id/"),
                String.valueOf(appWidgetId)));
        PendingIntent cfgPendingIntent = PendingIntent.getActivity(context, 0, cfgIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(ViewIds.clock_holder, cfgPendingIntent);
        // An intent to launch the app
        Class clazz = StarterActivity.class;
        Intent intent = new Intent(context, clazz);
        // One PendingIntent is shared by all widgets. It carries no widget id.
        PendingIntent appIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(ViewIds.edate, appIntent);
        views.setOnClickPendingIntent(ViewIds.bdate, appIntent);
        // The clock rules match the preview. showEvents selects the app_time_zone zone, and null
        // means the device default zone.
        if (options.showEvents) {
            views.setString(ViewIds.clock_h, "setTimeZone",
                    context.getString(StringResources.app_time_zone));
            views.setString(ViewIds.clock_m, "setTimeZone",
                    context.getString(StringResources.app_time_zone));
        } else {
            views.setString(ViewIds.clock_h, "setTimeZone", null);
            views.setString(ViewIds.clock_m, "setTimeZone", null);
        }
        // Identical 12- and 24-hour patterns make the device's hour setting irrelevant. For
        // example, compact gives 19 and otherwise 7.
        views.setCharSequence(ViewIds.clock_h, "setFormat12Hour",
                options.compact ? "HH" : "h");
        views.setCharSequence(ViewIds.clock_h, "setFormat24Hour",
                options.compact ? "HH" : "h");
        // Both clocks get the same size, 42 converted by DensityUtil.toPixels.
        views.setTextViewTextSize(ViewIds.clock_m, TypedValue.COMPLEX_UNIT_PX, DensityUtil.toPixels(context
                .getResources(), 42));
        views.setTextViewTextSize(ViewIds.clock_h, TypedValue.COMPLEX_UNIT_PX, DensityUtil.toPixels(context
                .getResources(), 42));
        // Tell the AppWidgetManager to perform an update on the current app
        // widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference
        // associated with it.
        final int N = appWidgetIds.length;
        // Stored settings are keyed by widget id, so each removed id's entries are cleared.
        for (int i = 0; i < N; i++) {
            CalTimeWidgetOneXFourConfigureActivity.clearWidgetPrefs(context,
                    appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // We need to update all the cal time widgets
        final int N = appWidgetIds.length;
        // Each id is drawn from its own stored settings, so widgets can differ.
        for (int i = 0; i < N; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }
}
