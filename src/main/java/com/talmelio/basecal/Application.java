/*
 * Application entry point that opens the calendar database and loads its cell data on creation. It
 * then initializes mobile ads and subscribes the app to several push topics, adding one extra
 * topic only when the default app code is CALBD. It also supplies a default WorkManager
 * configuration.
 */
package com.talmelio.basecal;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.google.android.gms.ads.MobileAds;

import app.services.AppServices;
import app.calendar.store.CalendarDatabase;

public class Application extends MultiDexApplication implements Configuration.Provider {
	private CalendarDatabase storage;
	private void initStorage() {
		storage = CalendarDatabase.getInstance(getApplicationContext());
		// If getInstance yields null, only a long toast is shown, so getStorage returns null
		// afterwards and callers must allow for it.
		if (storage != null) {
			storage.loadCellData();
		} else {
			Toast.makeText(this, StringResources.init_storage_error, Toast.LENGTH_LONG).show();
		}
	}

	public CalendarDatabase getStorage() { return storage; }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// Storage is opened before ads and topic subscriptions, so a failure further on still
		// leaves the database loaded.
		initStorage();
		MobileAds.initialize(this);

		// Any exception from a subscription is logged and dropped so startup continues; topics
		// after the failing call are not subscribed.
		try {
			// Subscribe to topics
			AppServices.INSTANCE.subscribeToTopic(getApplicationContext(), getString(StringResources.topic_tithi));
			AppServices.INSTANCE.subscribeToTopic(getApplicationContext(), getString(StringResources.topic_daily_event));
			AppServices.INSTANCE.subscribeToTopic(getApplicationContext(), getString(StringResources.topic_app_update));
			AppServices.INSTANCE.subscribeToTopic(getApplicationContext(), getString(StringResources.topic_db_update));
			AppServices.INSTANCE.subscribeToTopic(getApplicationContext(), getString(StringResources.topic_db_update_premium));
			
			if (getString(StringResources.default_app_code).equalsIgnoreCase("CALBD")) {
				AppServices.INSTANCE.subscribeToTopic(getApplicationContext(), getString(StringResources.topic_hijrisync));
			}
		} catch (Exception ex) { Log.e("ERR", ex.getMessage()); }
	}

	/** WorkManager starts on demand with this (the AAR manifests, and its initializer, are not merged). */
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}
}
