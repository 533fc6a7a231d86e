/*
 * Shows calendar notifications for today's date in the region named by the default_country
 * resource: one notification for each of the day's stored event messages, and a tithi notification
 * for four specific tithi indexes. refreshNotifications is the entry point for events. It keeps a
 * network-bound periodic sync job enqueued, then compares today's day id with the one saved under
 * pref_key_notifid_event, and calls showEventNotifications only when they differ; that method
 * saves the new id, so a day is not posted twice. showTithiIfChanged applies the same guard to
 * tithis, using its own concatenated id under pref_key_tithinotif_id.
 * EventNotifier.showDailyEvents reads and writes the same event preference key, so whichever runs
 * first on a day suppresses the other. Every path ends in one of the show methods, which build the
 * notification through ChannelContext on Android O and later.
 */
package com.talmelio.v2.basecal.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.bitmap.BitmapCache;
import app.core.common.graphics.draw.TextRenderer;
import app.settings.AppPreferences;
import app.settings.DensityUtil;
import app.settings.keys.CalendarKeys;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.widgets.FontManager;
import com.talmelio.v2.basecal.activity.StarterActivity;
import com.talmelio.v2.basecal.workers.SyncWorker;
import com.talmelio.v2.help.database.model.CellData;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CalendarNotifier {
    /**
     * Private, so the eagerly created instance below is the only one.
     */
    private CalendarNotifier(){}

    /**
     * The job is enqueued under a unique name with the KEEP policy, so calling this on every
     * refresh leaves an already scheduled job and its 4-hour period untouched instead of
     * restarting it. The job runs only while a network connection is available.
     */
    private void scheduleSyncWork(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SyncWorker.class, 4, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("SYNC_WORK",
                ExistingPeriodicWorkPolicy.KEEP, request);
    }

    private static final CalendarNotifier instance = new CalendarNotifier();

    public static CalendarNotifier getInstance() {
        return instance;
    }

    // Builds a per-day id from the date, the panjika type and the tithi index
    private int makeNotificationId(Calendar calTodayObj, int type, int panjikaType) {
        // The leading "0" turns every + into string concatenation, so the fields are joined as
        // digits, not summed. For example, day 5, month 3 (zero-based, so April), year 2024 giving
        // 24, panjikaType 1 and type 10 produce "05324110", which parses to 5324110.
        return Integer.valueOf("0" + calTodayObj.get(Calendar.DAY_OF_MONTH) + calTodayObj.get(Calendar.MONTH)
                + (calTodayObj.get(Calendar.YEAR) % 2000) + panjikaType + type);
    }

    /**
     * Loads today's message keys by the year-month key plus the day and by the month key plus the
     * day, skipping the ids in event_skip_ids, and posts one notification per key that resolves to
     * CellData. It does not check the stored day id itself: refreshNotifications does that before
     * calling, and this method saves today's id at the end.
     */
    private void showEventNotifications(Context context) {
        Calendar calTodayObj = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
        int day = calTodayObj.get(Calendar.DATE);
        CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(context);
        String initCurrentYearMonthKey = CalendarKeys.getInstance().getYearMonthKey(calTodayObj.get(Calendar.YEAR), calTodayObj.get(Calendar.MONTH));
        String initCurrentMonthKey = CalendarKeys.getInstance().getMonthKey(calTodayObj.get(Calendar.MONTH));
        // A panjika name is passed only when the local flavor applies; otherwise an empty name is
        // passed.
        String panjikaName = isLocalCalendarEnabled(context) ? AppPreferences.getInstance().getPanjikaName(context) : "";
        List<String> messages = calendarDatabase.loadDayMessages(initCurrentYearMonthKey + day, initCurrentMonthKey + day,
                context.getResources().getStringArray(ArrayIds.event_skip_ids), panjikaName);

        int index = 0;
        // Each id is YEAR*1000 + DAY_OF_YEAR, times 10, plus the position in the list. For 2024,
        // day 96, the base is 2024096, so the first message gets 20240960 and the third gets
        // 20240962. index advances even when a key has no data, so ids always follow list
        // positions.
        int baseNotificationId = calTodayObj.get(Calendar.YEAR) * 1000 + calTodayObj.get(Calendar.DAY_OF_YEAR);
        for (String key: messages) {
            CellData cellData = calendarDatabase.getCellData(key);
            // When no CellData is found directly, this falls back to the generic object lookup
            // stored under "data". Keys found by neither lookup are skipped.
            cellData = (cellData == null) ? calendarDatabase.getObject(key, "data", CellData.class) : cellData;
            if (cellData != null) {
                String iconName = cellData.getI();
                // getIdentifier returns 0 when no drawable has that name. Only a missing icon name
                // picks the launcher icon here; a null bitmap from the cache is replaced with the
                // launcher icon later, in the show methods.
                int icon = iconName != null ? context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()) : DrawableIds.ic_launcher;
                String title = cellData.getT();

                // The RemoteViews layout, with the title drawn as an image, is used only when the
                // resource flag allows it and the device is below API 21.
                if (context.getResources().getBoolean(BoolIds.custom_view_notif_support) && Build.VERSION.SDK_INT < 21) {
                    showCustomViewNotification(context, baseNotificationId * 10 + index, title, icon, "");
                } else {
                    showNotification(context, baseNotificationId * 10 + index, title, icon, "");
                }
            }
            index++;
        }
        // The id is saved after posting, so refreshNotifications skips this method for the rest of
        // the day.
        int newEventNotifId = CalendarKeys.getInstance().getDayId(calTodayObj);
        AppPreferences.getInstance().saveInt(context, context.getString(StringResources.pref_key_notifid_event), newEventNotifId);
    }

    private boolean isLocalCalendarEnabled(Context context) {
        // True only when the local flavor flag is set and the app code is not CALBD, compared
        // case-insensitively.
        return context.getResources().getBoolean(BoolIds.calendar_local_flavor) && !"CALBD".equalsIgnoreCase(context.getString(StringResources.default_app_code));
    }

    private void showNotification(Context context, int notificationId, String title, int iconId, String description) {
        NotificationCompat.Builder builder;
        // From Android O a channel is required; ChannelContext registers the daily channel and
        // returns a builder bound to it, with sound already set when it is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelContext channelContext = new ChannelContext(context);
            builder = channelContext.createDailyNotificationBuilder();
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(DrawableIds.ic_noti_ghonta);
        builder.setTicker(title);
        // The event icon is rasterized at 96x96; when the cache returns null, the launcher icon is
        // decoded instead.
        Bitmap bitmap = BitmapCache.getInstance().getVectorBitmap(context, iconId, 96, 96);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_launcher);
        }

        builder.setLargeIcon(bitmap);
        builder.setContentTitle(title);
        builder.setContentText(description);

        Intent intent = new Intent(context, StarterActivity.class);

        // Every notification uses request code 0 with the same StarterActivity intent, so they all
        // share one PendingIntent, and FLAG_UPDATE_CURRENT just refreshes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setLights(Color.RED, 1000, 1000);
        // Sound is set here as well, so the pre-O builder, which has no channel, also plays it
        // when enabled.
        if (AppPreferences.getInstance().isNotiSoundEnabled(context)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Builds a notification whose body is a RemoteViews layout, with the title drawn into a bitmap
     * in the default typeface instead of set as text. The builder has no channel, and callers
     * reach this method only below API 21.
     */
    private void showCustomViewNotification(Context context, int notificationId, String title, int iconId, String description) {
        int textSizeDp = 18;
        // density holds 18 dp converted to pixels, the size used to render the title bitmap.
        float density = DensityUtil.toPixels(context.getResources(), textSizeDp);
        Bitmap textImage = TextRenderer.getInstance().renderText(density, title, FontManager.getInstance().getDefaultTypeface(context));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(DrawableIds.ic_noti_ghonta);
        Bitmap bitmap = BitmapCache.getInstance().getVectorBitmap(context, iconId, 96, 96);
        Intent intent = new Intent(context, StarterActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setLights(Color.RED, 1000, 1000);
        if (AppPreferences.getInstance().isNotiSoundEnabled(context)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), LayoutIds.notif_layout_kit_below);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_launcher);
        }
        rv.setImageViewBitmap(ViewIds.img, bitmap);
        rv.setImageViewBitmap(ViewIds.text_img, textImage);
        builder.setContent(rv);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Only tithi indexes 10, 25, 29 and 14 have icons; any other index returns without posting.
     * The notification id is the tithi index itself, so a new notification for the same index
     * replaces the previous one.
     */
    private void showTithiNotification(Context context, int tid) {
        int bigNicon = 0;
        int sicon = 0;
        if (tid == 10) {
            bigNicon = DrawableIds.ic_noti_sukla_ekadoshi;
            sicon = DrawableIds.ic_sukla_ekadoshi_v;
        } else if (tid == 25) {
            bigNicon = DrawableIds.ic_noti_krishna_ekadoshi;
            sicon = DrawableIds.ic_krishna_ekadoshi_v;
        } else if(tid == 29) {
            bigNicon = DrawableIds.ic_noti_omabossa;
            sicon = DrawableIds.ic_new_moon_v;
        } else if(tid == 14) {
            bigNicon = DrawableIds.ic_noti_purnima;
            sicon = DrawableIds.ic_full_moon_v;
        }
        if (bigNicon == 0) {
            return;
        }
        Drawable d = null;

        // If creating the vector drawable throws, the launcher drawable is used instead.
        if (sicon != 0) {
            try {
                d = VectorDrawableCompat.create(context.getResources(), sicon, null);
            } catch (Exception e) {
                d = ContextCompat.getDrawable(context, DrawableIds.ic_launcher);
            }
        } else {
            d = ContextCompat.getDrawable(context, DrawableIds.ic_launcher);
        }

        // The drawable is rasterized into a 96x96 bitmap for the large icon; below API 21 the
        // bitmap is filled white first.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (Build.VERSION.SDK_INT < 21) {
            canvas.drawColor(Color.WHITE);
        }
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        // The title is read from the tithi_name array at position tid, so that array needs an
        // entry at each index handled above.
        String title = context.getResources().getStringArray(ArrayIds.tithi_name)[tid];

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelContext channelContext = new ChannelContext(context);
            // Each distinct tithi title gets its own high-importance channel.
            builder = channelContext.createTithiNotificationBuilder(title);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setTicker(title);
        builder.setLargeIcon(bitmap);
        builder.setSmallIcon(bigNicon);

        try {
            // getResourceName throws for an unknown id, so both a null name and an exception fall
            // back to the generic notify icon.
            if (context.getResources().getResourceName(bigNicon) == null) builder.setSmallIcon(DrawableIds.ic_notify_gen);
        } catch (Exception e) {
            builder.setSmallIcon(DrawableIds.ic_notify_gen);
        }

        builder.setContentTitle(title);
        Intent intent = new Intent(context, StarterActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setLights(Color.RED, 1000, 1000);

        if (AppPreferences.getInstance().isNotiSoundEnabled(context)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notificationManager.notify(tid, notification);
    }

    /**
     * Posts a tithi notification only when the pushed panjika type matches the user's chosen type,
     * neither value is -1, and the id built from today, this tithi and this type differs from the
     * last one stored. The id is saved after posting, so a repeated push for the same day and
     * tithi is ignored.
     */
    public void showTithiIfChanged(Context context, int tithiIndex, int pnjType) {
        if (AppPreferences.getInstance().getPanjikaType(context) != pnjType) {
            return;
        }

        if (tithiIndex != -1 && pnjType != -1) {

            Calendar calTodayObj = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
            int newTithiNotifId = makeNotificationId(calTodayObj, tithiIndex, pnjType);

            int prevTithiNotifId = AppPreferences.getInstance().getIntWithDefault(context, context.getString(StringResources.pref_key_tithinotif_id), -1);
            if (prevTithiNotifId == newTithiNotifId) {
                return;
            }

            showTithiNotification(context, tithiIndex);

            AppPreferences.getInstance().saveInt(context, context.getString(StringResources.pref_key_tithinotif_id), newTithiNotifId);
        }
    }

    public void refreshNotifications(Context context) {

        // The sync job is enqueued before the day check, so it stays scheduled even on calls that
        // post nothing.
        scheduleSyncWork(context);

        Calendar calTodayObj = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
        int eventNotifId = CalendarKeys.getInstance().getDayId(calTodayObj);
        int prevEventNotifId = AppPreferences.getInstance().getIntWithDefault(context, context.getString(StringResources.pref_key_notifid_event), -1);

        if (prevEventNotifId != eventNotifId) {
            showEventNotifications(context);
        }
    }
}
