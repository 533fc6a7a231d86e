/*
 * Runs as a foreground service that passes each start intent's sync payload to HijriSyncManager on
 * its own thread. onCreate posts an ongoing notification and calls startForeground before any
 * start command is handled. onStartCommand raises a shared counter and records the start id under
 * syncLock. Each worker lowers the counter in a finally block, and the worker that brings it to
 * zero stops the service with the latest start id.
 */
package com.talmelio.v2.basecal.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.bitmap.HijriSyncManager;

import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.StringResources;

/**
 * Foreground service that runs the Hijri sync once per start command on a worker thread and
 * stops itself when the last running sync ends.
 */
public class HijriSyncService extends Service {

    /**
     * Guards activeSyncs and lastStartId, which the main thread writes in onStartCommand and
     * worker threads write in syncHijriData.
     */
    private final Object syncLock = new Object();
    /**
     * Number of started syncs whose worker has not yet finished; zero means nothing is pending.
     */
    private int activeSyncs;
    /**
     * stopSelf(int) stops the service only when this id matches the latest start the framework
     * delivered.
     */
    private int lastStartId;

    /**
     * The importance given to the constructor is replaced by setImportance before
     * createNotificationChannel, so the channel is registered with IMPORTANCE_NONE.
     */
    private String createHijriChannel(NotificationManager notificationManager) {
        NotificationChannel channel = new NotificationChannel("talmelio_hijri_update", "হিজরী তারিখ নবীকরণ", NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return "talmelio_hijri_update";
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; below that no channel is created.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createHijriChannel(notificationManager) : "";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

        mBuilder.setOngoing(true);
        mBuilder.setSmallIcon(DrawableIds.ic_ref_old);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        mBuilder.setContentTitle(getString(StringResources.app_name));
        mBuilder.setContentText(getString(StringResources.renew_hijri));
        Notification notification = mBuilder.build();

        int NOTIFICATION_ID = 45455;

        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The counter and the start id change together under the lock, so a worker finishing in
        // between cannot stop the service with a stale id.
        synchronized (syncLock) {
            activeSyncs++;
            lastStartId = startId;
        }

        // Each start gets its own thread, so several syncs may run at once; the counter tracks
        // them all.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                syncHijriData (HijriSyncService.this, intent);
            }

        });
        thread.start();

        // START_STICKY lets the system recreate the service after it is killed and deliver a null
        // intent, which syncHijriData skips but still counts down.
        return Service.START_STICKY;
    }

    private void syncHijriData(Context context, Intent intent) {
        try {
            if (intent != null) {
                String syncData = intent.getStringExtra("com.talmelio.EXTRA_SYNC_DATA");
                HijriSyncManager.getInstance().syncHijriData(context, syncData);
            }
        } finally {
            // Decrementing in finally also runs when the sync throws, so a failed sync cannot keep
            // the counter above zero.
            synchronized (syncLock) {
                // With three syncs started, the first two finishers leave the count at 2 and then
                // 1, and only the third stops the service.
                if (--activeSyncs == 0) {
                    stopSelf(lastStartId);
                }
            }
        }
    }

}
