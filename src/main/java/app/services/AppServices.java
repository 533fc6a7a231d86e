/*
 * Gathers the app's Firebase calls behind static methods: remote config, set up once when the
 * class loads; analytics events and user properties; Crashlytics error records; and messaging
 * topics. A few activity helpers show toasts, build the store URL and open the store. Many
 * instance methods only forward to logEvent with a fixed event name and a null bundle, so they
 * differ just in that name. Config reads return the bundled defaults until fetchRemoteConfig has
 * fetched and activated newer values.
 */
package app.services;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.res.MiscResources;

/**
 * A singleton class which holds global app services:
 * remote config, analytics, crash reporting and messaging.
 * Every member is static, so callers reach the same code as AppServices.x, AppServices.INSTANCE.x,
 * getInstance().x, or through the names below (AppLog, Analytics, ...), which add nothing.
 */

public class AppServices
{
    /**
     * Set once in the static block and shared by every config getter.
     */
    private static final FirebaseRemoteConfig remoteConfig;
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    public static final AppServices INSTANCE = new AppServices();

    static {
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        remoteConfig = instance;
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // A fetch within an hour of the previous successful fetch is answered from cached values
        // instead of the server.
        builder.setMinimumFetchIntervalInSeconds(3600L);
        final FirebaseRemoteConfigSettings configSettings = builder.build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // These resource defaults answer config reads before any fetched values are activated.
        remoteConfig.setDefaultsAsync(MiscResources.remote_config_defaults);
    }

    private AppServices() {
    }

    public static final class AppLog extends AppServices {}
    public static final class LogUtil extends AppServices {}
    public static final class Analytics extends AppServices {}
    public static final class AppActions extends AppServices {}
    public static final class ShareHelper extends AppServices {}
    public static final class AppDialogs extends AppServices {}
    public static final class PackageHelper extends AppServices {}

    /**
     * Keeps its own single instance, reached through its getInstance, apart from INSTANCE.
     */
    public static final class EventTracker extends AppServices {
        private static final EventTracker TRACKER = new EventTracker();

        public static EventTracker getInstance() {
            return TRACKER;
        }

        /** The value is empty at every call. */
        public void logEvent(Context context, String event, String value) {
            // Passes no bundle, so the event is logged with no parameters.
            AppServices.logEvent(context, event, null);
        }
    }

    public static AppServices getInstance() {
        return INSTANCE;
    }

    /**
     * A null value clears the property.
     */
    public static void setUserProperty(@NotNull Context context, @NotNull String property, @Nullable String value) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
        fa.setUserProperty(property, value);
    }

    public static void subscribeToTopic(@NotNull Context context, @NotNull String topic) {
        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        instance.subscribeToTopic(topic);
    }

    @NotNull
    public static String getItemName() {
        return "item_name";
    }

    @NotNull
    public static String getStoreUrl(@NotNull Context context) {
        // Appends this app's package name to the store web page prefix.
        StringBuilder sb = new StringBuilder();
        sb.append(STORE_PAGE);
        sb.append(context.getPackageName());
        return sb.toString();
    }

    /**
     * A null bundle logs the event with no parameters.
     */
    public static void logEvent(@NotNull Context context, @NotNull String event, @Nullable Bundle bundle) {
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
            fa.logEvent(event, bundle);
    }

    public static void logError(@NotNull Throwable e) {
        // Recorded as a non-fatal report; the app keeps running.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
    }

    public static void fetchRemoteConfig(@NotNull Activity activity, @NotNull Runnable completeListener) {
        // The listener is tied to the activity and is dropped if the activity stops first.
        // Otherwise CompleteListener runs completeListener after success and failure alike.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new CompleteListener<>(completeListener));
    }

    public static boolean getBooleanConfig(@NotNull String key) {
        // Each getter returns the active value, else the bundled default, else the type's static
        // default (false, empty string or 0).
        return remoteConfig.getBoolean(key);
    }

    @NotNull
    public static String getStringConfig(@NotNull String key) {
        return remoteConfig.getString(key);
    }

    public static long getLongConfig(@NotNull String key) {
        return remoteConfig.getLong(key);
    }

    public static void logException(Throwable e) {
        logError(e);
    }

    /** Sets a user property. */
    public static void log(Context context, String property, String value) {
        setUserProperty(context, property, value);
    }

    public void logEvent(Context context, String event) {
        logEvent(context, event, null);
    }

    public void trackEvent(Context context, String event) {
        logEvent(context, event, null);
    }

    public void showMessage(Activity activity, String message, String unused) {
        // Shows the message as a long toast.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void recordShare(Activity activity) {
        logEvent(activity, "SHARE_APP", null);
    }

    public void shareApp(Activity activity) {
        recordShare(activity);
    }

    public void openRating(Activity activity) {
        logEvent(activity, "RATE_APP", null);
    }

    public void rateApp(Activity activity) {
        openRating(activity);
    }

    public void openPurchase(Activity activity, String from) {
        // The source is appended to the event name: from "menu" logs PURCHASE_OPEN_menu.
        logEvent(activity, "PURCHASE_OPEN_" + from, null);
    }

    public void recordThemeOpen(Activity activity) {
        logEvent(activity, "THEME_OPEN", null);
    }

    public void show(Activity activity) {
        recordThemeOpen(activity);
    }

    public boolean isInstalled(String packageName, PackageManager pm) {
        try {
            // Flag 0 asks for basic information only; NameNotFoundException signals that the
            // package is absent.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store app's page for the package, or the store's web page when no store app is there. */
    public void openAppStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
        }
    }
}
