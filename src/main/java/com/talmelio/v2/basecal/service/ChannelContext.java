/*
 * Wraps a Context to register Android notification channels and return NotificationCompat builders
 * bound to them. Constructing it registers the daily channel, which createDailyNotificationBuilder
 * relies on. createTithiNotificationBuilder registers a per-tithi channel before building. The
 * NotificationManager is fetched lazily and reused.
 */
package com.talmelio.v2.basecal.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import app.settings.AppPreferences;

import com.talmelio.basecal.StringResources;

public class ChannelContext extends ContextWrapper {

    private NotificationManager notificationManager;

    public ChannelContext(Context base) {
        super(base);
        // Run in the constructor so the daily channel exists before any builder refers to it;
        // callers construct this only on Android O or later.
        createDailyChannel();
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void createDailyChannel() {
        // Any exception while registering is caught and printed, so it never reaches the caller.
        try {
            NotificationChannel androidChannel = new NotificationChannel("com.talmelio.notif.DAILY",
                    getApplicationContext().getString(StringResources.title_special_day),
                    NotificationManager.IMPORTANCE_DEFAULT);
            //conf default importance , show everywhere, no badge
            androidChannel.setShowBadge(false);
            androidChannel.enableLights(true);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(androidChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public NotificationCompat.Builder createDailyNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.talmelio.notif.DAILY");

        // With auto-cancel off, the notification stays after the user taps it.
        builder.setAutoCancel(false);
        if (AppPreferences.getInstance().isNotiSoundEnabled(getApplicationContext())) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        return builder;
    }

    @TargetApi(26)
    public NotificationCompat.Builder createTithiNotificationBuilder(String tithi) {
        // The channel id and name both come from the tithi title, so each distinct title gets its
        // own channel the user can configure separately. Re-registering an existing id does not
        // reset settings the user has changed.
        String channelId = "Channel_" + tithi;
        NotificationChannel channel = new NotificationChannel(channelId, tithi, NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(false);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setAutoCancel(false);
        if (AppPreferences.getInstance().isNotiSoundEnabled(getApplicationContext())) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        return builder;
    }
}
