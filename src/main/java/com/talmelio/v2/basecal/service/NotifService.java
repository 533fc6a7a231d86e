/*
 * Posts one notification for each stored event of the current day, at most once per day.
 * startNotifService sends the NOTIF action. onHandleIntent compares today's day id with the one
 * saved in preferences, and if they differ postEventNotifications loads the day's messages and
 * resolves each to a CellData. Each message is posted either through a standard builder or through
 * a RemoteViews layout. The day id is saved only after the loop, so a run that stops partway
 * leaves today open for another attempt.
 */
package com.talmelio.v2.basecal.service;

import android.app.IntentService;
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
import app.settings.keys.CalendarKeys;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.activity.StarterActivity;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.widgets.FontManager;

import app.settings.DensityUtil;

import java.util.Calendar;
import java.util.List;

/**
 * As an IntentService, intents are handled one at a time on a worker thread, so the preference
 * check and the later save do not interleave between runs.
 */
public class NotifService extends IntentService {

    public NotifService() {
        super("NotifService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if ("com.talmelio.v2.basecal.service.action.NOTIF".equals(action)) {


                /**
                 * Send notifications for today's events once per day.
                 */

                Calendar calendar = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
                // Day id of today in the default region; if it equals the saved value, today's
                // events were already posted.
                int notifId = CalendarKeys.getInstance().getDayId(calendar);

                // The default of -1 applies until some day id has been saved.
                int latestNotifId = AppPreferences.getInstance().getIntWithDefault(this, getString(StringResources.pref_key_notifid_event), -1);
                if (latestNotifId != notifId) {
                    /**
                     * Post notifications for today's events
                     */
                    postEventNotifications();
                }
            }
        }
    }


    /**
     * Check for events today and
     * post notifications for them.
     */
    @Deprecated
    private void postEventNotifications() {

        // A fresh calendar for the same region; both the date keys and the day id saved at the end
        // are taken from it.
        Calendar calendar = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        CalendarDatabase db = CalendarDatabase.getInstance(this);
        // Key for this exact date: the year-and-month prefix followed by the day of month.
        String from = CalendarKeys.getInstance().getDateKeyPrefix(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)) + day;
        // Second key, built from the month prefix and the day without the year; loadDayMessages
        // receives both keys.
        String to = CalendarKeys.getInstance().getRecurringKeyPrefix(calendar.get(Calendar.MONTH)) + day;

        // Only the local flavor passes the saved panjika name on to the query.
        String panjikaName = isLocalFlavor() ? AppPreferences.getInstance().getPanjikaName(this) : "";
        List<String> msgs = db.loadDayMessages(from, to, getResources().getStringArray(ArrayIds.event_skip_ids), panjikaName);

        int cnt = 0;
        // Request-code base that differs for every date: year 2024, day of year 75 gives 2024 *
        // 1000 + 75 = 2024075.
        int reqCode = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        for (String msg : msgs) {
            CellData cellData = db.getCellData(msg);
            // A message with no CellData in the current store falls back to the object stored
            // under "data".
            if (cellData == null) {
                /**
                 * Read from deprecated storage.
                 */
                cellData = db.getObject(msg, "data", CellData.class);
            }

            if (cellData != null) {
                int idiconId;
                String icon = cellData.getI();
                // The value from getI is looked up as a drawable name in this package;
                // getIdentifier returns 0 when no such drawable exists.
                if (icon != null)
                    idiconId = getResources().getIdentifier(icon, "drawable", getPackageName());
                else
                    idiconId = DrawableIds.ic_launcher;

                String title = cellData.getT();


                // The custom view is used only when the resource flag allows it and the device is
                // below API 21.
                if (getResources().getBoolean(BoolIds.custom_view_notif_support) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String content = "";
                    // Notification id is the base times ten plus the position: the third message
                    // on 2024075 gets 20240752.
                    showCustomViewNotification(this, reqCode * 10 + cnt, title, idiconId, content);
                } else {
                    String content = "";
                    showNotification(this, reqCode * 10 + cnt, title, idiconId, content);
                }
            }
            // The position advances for skipped messages too, so each message's id depends only on
            // its place in the list.
            cnt++;
        }

        CalendarKeys keys = CalendarKeys.getInstance();
        /**
         * Save latest notification id to shared preferences
         */
        int notifId = keys.getDayId(calendar);
        // Saving marks today as done, and onHandleIntent skips later runs until the day id
        // changes.
        AppPreferences.getInstance().saveInt(NotifService.this, getString(StringResources.pref_key_notifid_event), notifId);

    }

    /**
     * True when the resource flag is set and the app code is not CALBD, compared without regard to
     * case.
     */
    private boolean isLocalFlavor() {
        return getResources().getBoolean(BoolIds.calendar_local_flavor) &&
                !"CALBD".equalsIgnoreCase(getString(StringResources.default_app_code));
    }

    private void showNotification(Context context, int reqCode, String title, int idiconId, String content) {
        NotificationCompat.Builder notificationBuilder;
        // From API 26 the builder comes from ChannelContext with the daily channel; earlier
        // versions need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new ChannelContext(context).createDailyNotificationBuilder();
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        NotificationCompat.Builder builder = notificationBuilder;

        builder.setSmallIcon(DrawableIds.ic_noti_ghonta)
                .setTicker(title);

        // The event drawable is rendered at 96x96, and the launcher bitmap replaces it when the
        // render returns null.
        Bitmap icon = BitmapCache.getInstance().getVectorBitmap(this, idiconId, 96, 96);
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_launcher);
        }
        builder.setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(content);

        Intent rIntent = new Intent(context, StarterActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every event notification share one
        // PendingIntent that opens StarterActivity.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, rIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setLights(Color.RED, 1000, 1000);
        // Sound is added only when the user preference allows it, while the lights are always set.
        if (AppPreferences.getInstance().isNotiSoundEnabled(context))
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A later notify with the same id replaces this notification instead of adding another.
        notificationManager.notify(reqCode, builder.build());
    }

    /**
     * Draws the title into a bitmap with the default typeface and shows it beside the icon in a
     * RemoteViews layout, instead of using the builder's title and text.
     */
    private void showCustomViewNotification(Context context, int reqCode, String title, int idiconId, String content) {

        // Converts 18dp to pixels for the current screen density before rendering the text.
        float textSizePx = DensityUtil.dpToPx(context.getResources(), 18);
        Bitmap textBitmap = TextRenderer.getInstance().renderText(textSizePx, title, FontManager.getInstance().getDefaultTypeface(context));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(DrawableIds.ic_noti_ghonta);

        Bitmap icon = BitmapCache.getInstance().getVectorBitmap(this, idiconId, 96, 96);

        Intent rIntent = new Intent(context, StarterActivity.class);

        builder.setContentIntent(PendingIntent.getActivity(context, 0, rIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setLights(Color.RED, 1000, 1000);

        if (AppPreferences.getInstance().isNotiSoundEnabled(context))
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The layout must contain the views img and text_img, which receive the two bitmaps below.
        RemoteViews customView = new RemoteViews(getPackageName(), LayoutIds.notif_layout_kit_below);

        if (icon == null)
            icon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_launcher);

        customView.setImageViewBitmap(ViewIds.img, icon);
        customView.setImageViewBitmap(ViewIds.text_img, textBitmap);

        builder.setContent(customView);

        // Fire notification
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(reqCode, builder.build());
    }

    /**
     * Sends the NOTIF action, the only action onHandleIntent acts on.
     */
    @Deprecated
    public static void startNotifService(Context context) {
        Intent intent = new Intent(context, NotifService.class);
        intent.setAction("com.talmelio.v2.basecal.service.action.NOTIF");
        context.startService(intent);
    }
}
