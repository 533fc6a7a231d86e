/*
 * Draws each clock widget instance from three boolean preferences stored for its id. createConfig
 * reads them through CalTimeWidgetConfigureActivity into a ViewOptions, and updateWidget turns
 * that into two rendered label bitmaps, the clock time zone and the hour format. Every tap target
 * opens StarterActivity, and deleting a widget clears its stored preferences.
 */
package com.talmelio.basecal;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.widget.draw.CardBitmapRenderer;
import app.model2.ViewOptions;
import com.talmelio.v2.basecal.activity.StarterActivity;

/**
 * Implementation of App Widget functionality.
 */
public class CalTimeWidget extends AppWidgetProvider {


    /**
     * The value from get24HourPref goes into compact, which picks the hour pattern;
     * getTimeZonePref goes into showEvents, which picks the clock time zone; getVersionPref goes
     * into showHolidays, which only the label renderer receives.
     */
    public static ViewOptions createConfig(Context context, int appWidgetId) {
        ViewOptions currentConfig = new ViewOptions();
        boolean compactView = CalTimeWidgetConfigureActivity.get24HourPref("com.talmelio.basecal.CalTimeWidget", context, appWidgetId);
        boolean hasEvents = CalTimeWidgetConfigureActivity.getTimeZonePref("com.talmelio.basecal.CalTimeWidget", context, appWidgetId);
        boolean hasPanji = CalTimeWidgetConfigureActivity.getVersionPref("com.talmelio.basecal.CalTimeWidget", context, appWidgetId);
        currentConfig.compact = compactView;
        currentConfig.showEvents = hasEvents;
        currentConfig.showHolidays = hasPanji;
        return currentConfig;
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        ViewOptions currentConfig = createConfig(context, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cal_time_widget);

        // Both labels come from the same config and differ only in the renderer's boolean flag.
        views.setImageViewBitmap(R.id.bdate, CardBitmapRenderer.getInstance().renderLabelBitmap(context, currentConfig, false));
        views.setImageViewBitmap(R.id.edate, CardBitmapRenderer.getInstance().renderLabelBitmap(context, currentConfig, true));

        // Passing null makes the clocks use the device default time zone; otherwise both follow
        // app_time_zone.
        if(currentConfig.showEvents){
            views.setString(R.id.clock_h,"setTimeZone",context.getString(R.string.app_time_zone));
            views.setString(R.id.clock_m,"setTimeZone",context.getString(R.string.app_time_zone));
        }else{
            views.setString(R.id.clock_h,"setTimeZone",null);
            views.setString(R.id.clock_m,"setTimeZone",null);
        }
        // Only the hour view's pattern is set: "h" gives 1-12 and "HH" gives 00-23, whatever the
        // device's 12/24-hour setting.
        String format = "h";
        if(currentConfig.compact){
            format = "HH";
        }

        views.setCharSequence(R.id.clock_h,"setFormat12Hour", format);
        views.setCharSequence(R.id.clock_h,"setFormat24Hour",format);

        // Request code 0 with FLAG_UPDATE_CURRENT gives every widget and all four views one shared
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, StarterActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.edate, pendingIntent);
        views.setOnClickPendingIntent(R.id.bdate, pendingIntent);
        views.setOnClickPendingIntent(R.id.clock_h, pendingIntent);
        views.setOnClickPendingIntent(R.id.clock_m, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is drawn independently from its own stored preferences.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Drops each deleted widget's preferences so a later widget reusing the id starts
            // without them.
            CalTimeWidgetConfigureActivity.clearWidgetPrefs(context, appWidgetId);
        }
    }

}
