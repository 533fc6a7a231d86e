/*
 * Home-screen widget that shows a rendered bitmap and lets the user step through a list of picture
 * entries kept per widget as JSON config. Button taps send broadcasts back to this provider with
 * the widget id. onReceive loads the config, changes currentIndex or controlsVisible, saves it,
 * and redraws the whole widget through updateWidget. Resizing only rescales the clock text with a
 * partial update, and deleting widgets clears their stored config.
 */
package com.talmelio.basecal;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.model2.PicgetSource;
import app.widget.draw.WidgetBitmapRenderer;
import com.talmelio.v2.basecal.activity.StarterActivity;
import com.google.gson.Gson;

public class BongPicget extends AppWidgetProvider {

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// A full RemoteViews is rebuilt every time, with the bitmap and every click handler,
		// because updateAppWidget replaces the previous views entirely.
		RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.bong_picget);
		WidgetBitmapRenderer renderer = WidgetBitmapRenderer.getInstance();
		Bitmap bitmap = renderer.createWidgetBitmap(context, appWidgetId, views);
		views.setImageViewBitmap(ViewIds.picget, bitmap);

		// Launch settings activity on reconfig
		Intent configIntent = new Intent(context, BongPicgetConfigureActivity.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		configIntent.putExtra("RECONFIG", true);
		// PendingIntent matching ignores extras but compares data, so this per-widget URI keeps
		// the config intents, which all use request code 0, apart, and each reconfigure opens with
		// its own widget id.
		configIntent.setData(Uri.withAppendedPath(Uri.parse("scarcalx://widget/id/"), String.valueOf(appWidgetId)));
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(ViewIds.settings, configPendingIntent);

		views.setOnClickPendingIntent(ViewIds.pic_prev, createActionIntent(context, ACTION_PICGET_PREV_PIC, appWidgetId));
		views.setOnClickPendingIntent(ViewIds.pic_next, createActionIntent(context, ACTION_PICGET_NEXT_PIC, appWidgetId));
		// Tapping the picture toggles the controls rather than opening anything.
		views.setOnClickPendingIntent(ViewIds.picget, createActionIntent(context, ACTION_PICGET_SETTINGS_FLIP, appWidgetId));

		Intent launchIntent = new Intent(context, StarterActivity.class);
		PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(ViewIds.clock, launchPendingIntent);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	static PendingIntent createActionIntent(Context context, String action, int appWidgetId) {
		Intent intent = new Intent(context, BongPicget.class);
		// The action keeps the prev, next and flip intents of one widget distinct even though they
		// share the same request code.
		intent.setAction(action);
		intent.putExtra(EXTRA_PICGET_WIDGET_ID, appWidgetId);

		// One request code per widget so each widget keeps its own id extra
		return PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// Get the widget's current size limits
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		// getInt returns 0 for a missing key, which gives a scale of 0 and thus a clock text size
		// of 0.
		int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		
		Matrix matrix = new Matrix();
		float screenWidth = WidgetBitmapRenderer.getScreenWidth(context);
		float screenHeight = WidgetBitmapRenderer.convertDimension(screenWidth);
		RectF source = new RectF(0, 0, screenWidth, screenHeight);
		RectF target = new RectF(0, 0, maxWidth, maxHeight);
		// ScaleToFit.START keeps the aspect ratio, so values[0] is the single scale used for both
		// axes. For example, screen width 1080 fitted into a width-limited maxWidth of 270 gives
		// scale 0.25, virtual width 270, 270 / 1.3333 ≈ 202.5, and a text size of 202.5 / 8 ≈
		// 25.3.
		matrix.setRectToRect(source, target, Matrix.ScaleToFit.START);
		float[] values = new float[9];
		matrix.getValues(values);
		float scaleX = values[0];
		float virtualScreenWidth = scaleX * screenWidth;
		float virtualClockTextSize = virtualScreenWidth / 1.3333f;

		RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.bong_picget);
		views.setFloat(ViewIds.clock, "setTextSize", virtualClockTextSize / 8.0f);
		// A partial update changes only the text size and leaves the bitmap and click handlers in
		// place.
		AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
	}

	private void cycleImage(Context context, int appWidgetId, boolean forward) {
		String settings = BongPicgetConfigureActivity.loadWidgetConfig(context, appWidgetId);
		// With no saved config there is nothing to cycle; onReceive still redraws the widget.
		if (!TextUtils.isEmpty(settings)) {
			Gson helper = new Gson();
			PicgetSource source = helper.fromJson(settings, PicgetSource.class);
			// A missing or empty entry list leaves the stored config untouched.
			if (source.entries != null && !source.entries.isEmpty()) {
				// The index wraps in both directions: with 3 entries, next from index 2 gives 0
				// and prev from index 0 gives 2.
				if (forward)
					source.currentIndex = (++source.currentIndex >= source.entries.size() ? 0 : source.currentIndex);
				else source.currentIndex = (--source.currentIndex < 0 ? source.entries.size() - 1 : source.currentIndex);
				settings = helper.toJson(source);
				BongPicgetConfigureActivity.saveWidgetConfig(context, appWidgetId, settings);
			}
		}
	}

	private void toggleSettingsFlip(Context context, int appWidgetId) {
		String settings = BongPicgetConfigureActivity.loadWidgetConfig(context, appWidgetId);
		if (!TextUtils.isEmpty(settings)) {
			Gson helper = new Gson();
			PicgetSource source = helper.fromJson(settings, PicgetSource.class);
			if (source.entries != null && !source.entries.isEmpty()) {
				// Only when controls are being hidden does the index step back one, wrapping, so 0
				// of 3 becomes 2; showing the controls leaves the index alone.
				if (source.controlsVisible) {
					source.currentIndex = (--source.currentIndex < 0 ? source.entries.size() - 1 : source.currentIndex);
				}

				source.controlsVisible = !source.controlsVisible;
				settings = helper.toJson(source);
				BongPicgetConfigureActivity.saveWidgetConfig(context, appWidgetId, settings);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// Removes the stored JSON for each removed widget so that no stale config is kept.
			BongPicgetConfigureActivity.clearWidgetConfig(context, appWidgetId);
		}
	}
	
	@Override
	public void onDisabled(Context context) { }

	@Override
	public void onEnabled(Context context) { }

	/**
	 * Handles button clicks
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
		// callbacks; the custom actions are handled by the checks below.
		super.onReceive(context, intent);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Only this provider's action intents carry the private extra; any other broadcast gets
		// INVALID_APPWIDGET_ID and is ignored below.
		int appWidgetId = intent.getIntExtra(EXTRA_PICGET_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		if (ACTION_PICGET_SETTINGS_FLIP.equals(intent.getAction())) {
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				toggleSettingsFlip(context, appWidgetId);
				// The redraw follows the config save, so the widget is rebuilt after the new state
				// has been written.
				updateWidget(context, manager, appWidgetId);
			}
		}

		if (ACTION_PICGET_NEXT_PIC.equals(intent.getAction())) {
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				cycleImage(context, appWidgetId, true);
				updateWidget(context, manager, appWidgetId);
			}
		}

		if (ACTION_PICGET_PREV_PIC.equals(intent.getAction())) {
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				cycleImage(context, appWidgetId, false);
				updateWidget(context, manager, appWidgetId);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// Update all active widgets
		for (int appWidgetId: appWidgetIds) {
			updateWidget(context, manager, appWidgetId);
		}
	}

	/**
	 * These strings are shared by createActionIntent and onReceive; if a value changes, taps from
	 * PendingIntents built with the old string will no longer match.
	 */
	private static final String EXTRA_PICGET_WIDGET_ID = "talmelio.APPWIG.PICGET";
	private static final String ACTION_PICGET_NEXT_PIC = "com.talmelio.picget.NEXT_PIC";
	private static final String ACTION_PICGET_PREV_PIC = "com.talmelio.picget.PREV_PIC";
	private static final String ACTION_PICGET_SETTINGS_FLIP = "com.talmelio.picget.SETTINGS_FLIP";
}
