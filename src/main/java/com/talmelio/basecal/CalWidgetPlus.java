/*
 * Draws and clears the "plus" calendar widget. updateWidget loads the theme, transparency and
 * edition saved for one widget id, builds RemoteViews and hands them to the host. onUpdate repeats
 * this for every id the system passes. onDeleted delegates cleanup to
 * CalWidgetPlusConfigureActivity.removeWidgetPref, which removes both the per-id entry and the
 * shared widget settings.
 */
package com.talmelio.basecal;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import app.widget.draw.WidgetRenderer;

/**
 * Implementation of App Widget functionality.
 */
public class CalWidgetPlus extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The key must equal the one CalWidgetPlusConfigureActivity saves under, or the defaults
        // of these getters apply.
        int styleId = BaseThemeActivity.getWidgetTheme("com.talmelio.basecal.CalWidgetPlus", context, appWidgetId);
        boolean isTransparent = BaseThemeActivity.isWidgetTransparent("com.talmelio.basecal.CalWidgetPlus", context, appWidgetId);
        boolean isOldEdition = BaseThemeActivity.isWidgetVersion("com.talmelio.basecal.CalWidgetPlus", context, appWidgetId);
        // isOldEdition comes from the flag the configure screen stored from editionEnabled.
        RemoteViews rv = WidgetRenderer.getInstance().buildPlusViews(context, styleId, isTransparent, isOldEdition);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Ids are redrawn one at a time; an empty array does nothing.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // When the user deletes the widget, delete the preference
            // associated with it.
            CalWidgetPlusConfigureActivity.removeWidgetPref(context, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
    }
}
