package app.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
 */

public final class AppServices
{
    private static final FirebaseRemoteConfig remoteConfig;
    public static final AppServices INSTANCE = new AppServices();

    static {
        // Runs once when the class is first touched, so any AppServices call, even logError, sets
        // up remote config first. INSTANCE is created before this block, which is harmless because
        // the constructor does nothing.
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        remoteConfig = instance;
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.d(3600L);
        final FirebaseRemoteConfigSettings configSettings = builder.build();
        remoteConfig.q(configSettings);
        remoteConfig.r(MiscResources.remote_config_defaults);
    }

    private AppServices() {
    }

    /**
     * A null value is passed through to Firebase Analytics, which clears the property.
     */
    public final void setUserProperty(@NotNull Context context, @NotNull String property, @Nullable String value) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
        fa.setUserProperty(property, value);
    }

    public final void subscribeToTopic(@NotNull Context context, @NotNull String topic) {
        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        instance.j(topic);
    }

    @NotNull
    public final String getItemName() {
        return "item_name";
    }

    /**
     * Built from the runtime package name, so each application id gets its own store listing.
     */
    @NotNull
    public final String getStoreUrl(@NotNull Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(context.getPackageName());
        return sb.toString();
    }

    public final void logEvent(@NotNull Context context, @NotNull String event, @Nullable Bundle bundle) {
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
            fa.logEvent(event, bundle);
    }

    public final void logError(@NotNull Throwable e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
    }

    /**
     * CompleteListener runs completeListener whatever the task outcome, so it gives no success
     * signal.
     */
    public final void fetchRemoteConfig(@NotNull Activity activity, @NotNull Runnable completeListener) {
        remoteConfig.d().b(activity, new CompleteListener<>(completeListener));
    }

    public final boolean getBooleanConfig(@NotNull String key) {
        return remoteConfig.getBoolean(key);
    }

    @NotNull
    public final String getStringConfig(@NotNull String key) {
        final String string = remoteConfig.getString(key);
        return string;
    }

    public final long getLongConfig(@NotNull String key) {
        return remoteConfig.getLong(key);
    }
}
