/*
 * Posts today's event notifications once per day, using the date of the region named by the
 * default_country resource. showDailyEvents loads the day's message keys and returns early when
 * the day id stored under pref_key_notifid_event already equals today's. Otherwise it posts one
 * notification per resolved CellData whose getMu value is not 1, then stores today's id. The
 * private show methods build either a standard notification, through ChannelContext on Android O
 * and later, or, below API 21, a RemoteViews notification with the title drawn as a bitmap.
 * CalendarNotifier's event path writes the same preference key, so the two share the once-per-day
 * guard.
 */
package com.talmelio.v2.basecal.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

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
import com.talmelio.v2.help.database.model.CellData;

import java.util.Calendar;
import java.util.List;

public class EventNotifier {

    private static EventNotifier instance = new EventNotifier();

    private EventNotifier() {
    }

    public static EventNotifier getInstance() {
        return instance;
    }

    /**
     * The large icon is the event drawable rasterized at 96x96, or the decoded launcher icon when
     * the cache returns null; tapping the notification opens StarterActivity.
     */
    private void showNotification(Context context, int notificationId, String title, int iconId, String description) {

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelContext channelContext = new ChannelContext(context);
            builder = channelContext.createDailyNotificationBuilder();
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(DrawableIds.ic_noti_ghonta);
        builder.setTicker(title);
        Bitmap bitmap = BitmapCache.getInstance().getVectorBitmap(context, iconId, 96, 96);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_launcher);
        }
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(title);
        builder.setContentText(description);
        Intent intent = new Intent(context, StarterActivity.class);
        // Request code 0 with the same intent means every notification shares one PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setLights(Color.RED, 1000, 1000);
        if (AppPreferences.getInstance().isNotiSoundEnabled(context)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Reached only below API 21. The builder has no channel, and the title appears as a rendered
     * image in the notif_layout_kit_below layout instead of as text.
     */
    private void showCustomViewNotification(Context context, int notificationId, String title, int iconId, String description) {
        int textSize = 18;
        // density holds 18 dp converted to pixels, the size used to render the title bitmap.
        float density = DensityUtil.toPixels(context.getResources(), textSize);
        Bitmap textImage = TextRenderer.getInstance().renderText
                (density, title, FontManager.getInstance().getDefaultTypeface(context));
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

    public void showDailyEvents(Context context) {
        Calendar calTodayObj = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
        int day = calTodayObj.get(Calendar.DATE);
        CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(context);
        String initCurrentYearMonthKey = CalendarKeys.getInstance().getYearMonthKey(calTodayObj.get(Calendar.YEAR), calTodayObj.get(Calendar.MONTH));
        String initCurrentMonthKey = CalendarKeys.getInstance().getMonthKey(calTodayObj.get(Calendar.MONTH));
        // The local flavor applies only when the flag is set and the app code is not CALBD,
        // compared case-insensitively; otherwise an empty panjika name is passed.
        boolean isLocalCalendarEnabled = context.getResources().getBoolean(BoolIds.calendar_local_flavor) && !"CALBD".equalsIgnoreCase(context.getString(StringResources.default_app_code));
        String panjikaName = isLocalCalendarEnabled ? AppPreferences.getInstance().getPanjikaName(context) : "";
        List<String> messages = calendarDatabase.loadDayMessages(initCurrentYearMonthKey
                + day, initCurrentMonthKey + day, context.getResources().getStringArray(ArrayIds.event_skip_ids), panjikaName);

        int eventNotifId = CalendarKeys.getInstance().getDayId(calTodayObj);
        int prevEventNotifId = AppPreferences.getInstance().getIntWithDefault(context,
                context.getString(StringResources.pref_key_notifid_event), -1);

        // A stored id equal to today's means events were already posted today, here or by
        // CalendarNotifier, so nothing is posted again.
        if (prevEventNotifId == eventNotifId) {
            return;
        }

        int index = 0;
        // For example, year 2024, day 96 gives a base of 2024096, so the first key gets 20240960.
        // index advances even for skipped keys, so ids follow list positions.
        int baseNotificationId = calTodayObj.get(Calendar.YEAR) * 1000 + calTodayObj.get(Calendar.DAY_OF_YEAR);
        for (String key : messages) {
            CellData cellData = calendarDatabase.getCellData(key);
            // When no CellData is found directly, this falls back to the generic object lookup
            // stored under "data".
            cellData = (cellData == null) ? calendarDatabase.getObject(key, "data", CellData.class) : cellData;

            // Entries whose getMu value is 1 get no notification.
            if (cellData != null && cellData.getMu() != 1) {
                String iconName = cellData.getI();
                int icon = iconName != null ? context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()) : DrawableIds.ic_launcher;
                String title = cellData.getT();
                // The custom RemoteViews notification is used only when the resource flag is set
                // and the device is below API 21.
                if (context.getResources().getBoolean(BoolIds.custom_view_notif_support) && Build.VERSION.SDK_INT < 21) {
                    showCustomViewNotification(context, baseNotificationId * 10 + index, title, icon, "");
                } else {
                    showNotification(context, baseNotificationId * 10 + index, title, icon, "");
                }
            }
            index++;
        }

        // Saved only after the loop, so an exception while posting leaves the old id in place and
        // the next call tries again.
        AppPreferences.getInstance().saveInt(context, context.getString(StringResources.pref_key_notifid_event), eventNotifId);
    }
}
