package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import app.widget.draw.WidgetRenderer;

/**
 * The AppWidgetProvider for the cal calendar widget. No Activity.
 */
public class CalWidgetOne extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        // Each setting is read from the "com.talmelio.basecal.CalWidgetOne" file for this id.
        int widgetColor = BaseThemeActivity.getWidgetTheme("com.talmelio.basecal.CalWidgetOne", context,
                appWidgetId);
        boolean trans =
                BaseThemeActivity.isWidgetTransparent("com.talmelio.basecal.CalWidgetOne", context, appWidgetId);
        BaseThemeActivity.getWidgetCols("com.talmelio.basecal.CalWidgetOne", context,
                appWidgetId, 1);
        
        RemoteViews views = WidgetRenderer.getInstance().buildOneGlassViews(context,
                widgetColor, trans);
        // Tell the AppWidgetManager to perform an update on the cal widget.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            // A failed update is only printed, so onUpdate still goes on to the remaining ids.
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference
        // associated with it.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            // Settings are stored per widget id, so each removed id's entries are cleared.
            BaseThemeActivity.clearWidgetPrefs("com.talmelio.basecal.CalWidgetOne", context, appWidgetIds[i]);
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

        // We need to update all the cal calendar widgets
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            // Each id is drawn from its own stored color and transparency.
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }
}
