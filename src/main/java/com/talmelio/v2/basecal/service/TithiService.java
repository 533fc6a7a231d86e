/*
 * Decides when to announce one of four tithi indices and posts the notification. The CHECK action,
 * started from TalmelioJobService, takes the current tithi and a following one, either from the
 * lanvomex for drik or from stored time slots. It notifies when an important one has ended within
 * roughly the last hour. The NOTIF action carries a tithi index and panjika type and is honored
 * only when the type matches the current setting. Both paths build a numeric id from the tithi
 * day, index and panjika type and save it after posting, which stops the same id from being posted
 * twice.
 */
package com.talmelio.v2.basecal.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.almanac.LanvomexBuilder;
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.geo.Coordinate;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.LanvomexFlags;
import app.lanvomex.model.SimpleDateHourMin;
import app.lanvomex.model.Tithi;
import app.settings.AppPreferences;
import app.bangla.solar.day.DayBoundaries;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.activity.BaseThemeActivity;
import com.talmelio.v2.basecal.activity.StarterActivity;

import java.util.Calendar;
import java.util.List;

/**
 * Intents are handled one at a time on the IntentService worker thread, so the saved-id read and
 * write of one intent cannot interleave with another's.
 */
public class TithiService extends IntentService {

    public TithiService() {
        super("TithiService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if ("com.talmelio.v2.basecal.service.action.ACTION_CHECK_TITHI".equals(action)) {
                checkTithiNotifications();
            } else if ("com.talmelio.v2.basecal.service.action.ACTION_NOTIF_TITHI".equals(action)) {
                // -1 marks a missing extra; both extras must be present before anything is shown.
                int tithiIndex = intent.getIntExtra("com.talmelio.v2.basecal.service.action.EXTRA_TITHI_INDEX", -1);
                int panjikaType = intent.getIntExtra("com.talmelio.v2.basecal.service.action.EXTRA_PANJIKA", -1);

                int panjikaType1 = AppPreferences.getInstance().getPanjikaType(this);
                // An alarm scheduled under a panjika type other than the current one is dropped
                // without posting.
                if (panjikaType1 != panjikaType) {
                    return; // Discard expired alarm for other Panjika.
                }

                if (tithiIndex != -1 && panjikaType != -1) {
                    // The id uses the tithi day rather than the calendar date, so an alarm that
                    // fires before sunrise counts toward the previous day.
                    Calendar calendar = tithiDay();

                    int notifId = buildNotifId(calendar, tithiIndex, panjikaType);

                    // Shares its preference key with the check path, so any repeat of the last
                    // saved id is dropped.
                    int latestNotifId = AppPreferences.getInstance().getIntWithDefault(this, getString(StringResources.pref_key_tithinotif_id), -1);
                    if (latestNotifId == notifId) {
                        return; // Discard expired alarm for already notified tithi.
                    }

                    showTithiNotification(tithiIndex);

                    // The id is saved only after posting, so it is marked done only once
                    // showTithiNotification has run.
                    AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId);
                }
            }
        }
    }

    private int buildNotifId(Calendar calendar, int tithiIndex, int panjikaType) {
        // Joins decimal digits rather than adding them: day 5, zero-based month 2, year 2024
        // giving 24, panjika 1 and tithi 14 yield "0" + "5" + "2" + "24" + "1" + "14" = "0522411".
        String reqIdStr = "0"
                + calendar.get(Calendar.DAY_OF_MONTH)
                + calendar.get(Calendar.MONTH)
                + (calendar.get(Calendar.YEAR) % 2000)
                + panjikaType
                + tithiIndex;
        // The leading zero does not affect the parsed value, so the example above becomes 522411.
        return Integer.valueOf(reqIdStr);
    }

    /**
     * The current time in the default region, on its tithi day. Both the check and the alarm path
     * build their notification ids from it.
     */
    private Calendar tithiDay() {
        Calendar cal = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));

        Coordinate locale = new Coordinate(Double.valueOf(getString(StringResources.base_lattitude)), Double.valueOf(getString(StringResources.base_longitude)));

        // Index 0 of the array returned for today at the base coordinates is taken as sunrise,
        // using the PANJIKA calculation.
        Calendar sunrise = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, BaseThemeActivity.localTimeZone,
                CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)), locale.getLatitude().doubleValue(), locale.getLongitude().doubleValue())[0];
        // Before sunrise the tithi day is still the previous one: at 04:30 with sunrise at 05:50
        // the day of month moves back by one while the time of day stays.
        if (cal.before(sunrise)) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        return cal;
    }

    /**
     * Check the end time of the current tithi (and of the
     * following one) and post a notification for important tithis.
     */
    private void checkTithiNotifications() {

        final Calendar cal = tithiDay();

        int today = cal.get(Calendar.DAY_OF_MONTH);
        // The next day of month wraps to 1 after the month's last day: on 30 April tomorrow is 1,
        // on 30 May it is 31.
        int tomorrow = today == cal.getActualMaximum(Calendar.DAY_OF_MONTH) ? 1 : today + 1;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minu = cal.get(Calendar.MINUTE);
        int year = cal.get(Calendar.YEAR);
        int day_of_year = cal.get(Calendar.DAY_OF_YEAR);
        // 1 when the drik panjika is selected, otherwise 0
        int panjikaType = AppPreferences.getInstance().isPanjikaDrik(this) ? 1 : 0;

        List<LanvomexFlags> rulesList = null;
        CalendarDatabase db = CalendarDatabase.getInstance(this);
        Tithi tithi;
        Tithi newtithi = null;

        // Drik values are computed from the lanvomex. Otherwise they come from stored time slots,
        // and a day with no slots or no intervals gets no notification.
        if (panjikaType == 1) {
            // A clone is passed, so any change the builder makes leaves cal unchanged for the id
            // built later.
            LanvomexData lanvomex = LanvomexBuilder.getLanvomexData((Calendar) cal.clone(), Double.valueOf(getString(StringResources.base_lattitude)), Double.valueOf(getString(StringResources.base_longitude)));
            tithi = lanvomex.getTithi();
            // The skipped tithi, when present, becomes the second candidate, checked after the
            // current one.
            newtithi = lanvomex.getSkippedTithi();

        } else {
            // Slots are keyed by year and day of year of the tithi day, so before sunrise the
            // previous day's slots are read.
            rulesList = db.loadTimeSlots(year, day_of_year);
            if (rulesList.isEmpty()) {
                return;
            }
            List<Tithi> list = LanvomexBuilder.buildIntervals(new Tithi(0), rulesList, (Calendar) cal.clone(), BaseThemeActivity.localTimeZone, Double.valueOf(getString(StringResources.base_lattitude)), Double.valueOf(getString(StringResources.base_longitude)));
            if (list.isEmpty()) {
                return;
            }
            // The first interval is the current tithi, and a second one, if present, becomes the
            // follow-up candidate.
            tithi = list.get(0);

            if (list.size() > 1) {
                newtithi = list.get(1);
            }
        }

        SimpleDateHourMin time = tithi.getEnd();
        // The index is shifted by one and wrapped at 30: 13 becomes 14 and 29 becomes 0; the
        // result indexes tithi_name later.
        int tithiIndex = (tithi.getIndex() + 1) % 30;

        // Only these four shifted indices are announced; they are also the only ones
        // showTithiNotification has icons for.
        boolean isImportant = (tithiIndex == 14
                || tithiIndex == 10
                || tithiIndex == 25
                || tithiIndex == 29);
        if (!isImportant) {
            return;
        }

        // Built from cal, the tithi day, together with the shifted index and the 0 or 1 panjika
        // type.
        int notifId = buildNotifId(cal, tithiIndex, panjikaType);

        // A match with the last saved id means this tithi was already posted by either action.
        int latestNotifId = AppPreferences.getInstance().getIntWithDefault(this, getString(StringResources.pref_key_tithinotif_id), -1);
        if (latestNotifId == notifId) {
            return; // Notification has already been shown.
        }

        // The end's date is compared only with day-of-month values, not with the month or year.
        int hour1 = time.getHour();
        int min = time.getMinute();
        int date = time.getDate();

        // Fires when the end lies within roughly the last hour. With the end at 10:20, a current
        // time of 10:45 matches the first branch and 11:05 matches the second; the % 24 lets an end
        // at 23:xx match at 00:xx. The third branch handles an end on the next date.
        if (date == today && (hour1 == hour) && (min - minu < 0)) {
            // Each matching branch posts, saves the id and returns, so the follow-up tithi is not
            // checked in the same run.
            showTithiNotification(tithiIndex);

            AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId);

            return;
        } else if (date == today && ((hour1 + 1) % 24 == hour)) {
            showTithiNotification(tithiIndex);

            AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId);

            return;
        } else if (date == tomorrow && ((hour1 + 1) % 24 == hour)) {
            showTithiNotification(tithiIndex);

            AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId);

            return;
        }

        // Reached only when the current tithi is important, not yet posted, and outside its time
        // window; an unimportant current tithi has already returned.
        if (newtithi != null) {

            // The same shift, importance test, duplicate check and time window are applied to the
            // second candidate.
            int tithiIndex_new = (newtithi.getIndex() + 1) % 30;

            boolean isImportant_new = (tithiIndex_new == 14
                    || tithiIndex_new == 10
                    || tithiIndex_new == 25
                    || tithiIndex_new == 29);

            if (!isImportant_new) {
                return;
            }

            // Uses the same cal, so both candidates carry the same tithi day in their ids.
            int notifId_new = buildNotifId(cal, tithiIndex_new, panjikaType);

            int latestNotifId_new = AppPreferences.getInstance().getIntWithDefault(this, getString(StringResources.pref_key_tithinotif_id), -1);
            if (latestNotifId_new == notifId_new) {
                return; // Notification has already been shown.
            }

            SimpleDateHourMin time_new = newtithi.getEnd();
            int hour1_new = time_new.getHour();
            int min_new = time_new.getMinute();
            int date_new = time_new.getDate();

            // At most one branch posts here; this is the last step, so no early return is needed.
            if (date_new == today
                    && (hour1_new == hour)
                    && (min_new - minu < 0)) {
                showTithiNotification(tithiIndex_new);
                AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId_new);
            } else if (date_new == today && ((hour1_new + 1) % 24 == hour)) {
                showTithiNotification(tithiIndex_new);
                AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId_new);
            } else if (date_new == tomorrow && ((hour1_new + 1) % 24 == hour)) {
                showTithiNotification(tithiIndex_new);
                AppPreferences.getInstance().saveInt(TithiService.this, getString(StringResources.pref_key_tithinotif_id), notifId_new);
            }
        }
    }

    /**
     * Maps the shifted index to a small icon and a vector large icon, then posts under the index
     * as id.
     */
    private void showTithiNotification(int tithiIndex) {


        int iconId = 0;
        int idiconId = 0;

        switch (tithiIndex) {
            case 14:
                iconId = DrawableIds.ic_noti_purnima;
                idiconId = DrawableIds.ic_full_moon_v;
                break;
            case 29:
                iconId = DrawableIds.ic_noti_omabossa;
                idiconId = DrawableIds.ic_new_moon_v;
                break;
            case 10:
                iconId = DrawableIds.ic_noti_sukla_ekadoshi;
                idiconId = DrawableIds.ic_sukla_ekadoshi_v;
                break;
            case 25:
                iconId = DrawableIds.ic_noti_krishna_ekadoshi;
                idiconId = DrawableIds.ic_krishna_ekadoshi_v;
                break;

        }

        // iconId stays 0 for any index outside the switch, so nothing is posted for it.
        if (iconId == 0) {
            return;
        }

        Drawable iconDrawable = null;
        if (idiconId != 0) {

            try {
                // A failure to inflate the vector is swallowed, and the launcher drawable below
                // takes its place.
                iconDrawable = VectorDrawableCompat.create(getResources(), idiconId, null);
            } catch (Exception ignored) {
            }
        }
        if (iconDrawable == null) {
            iconDrawable = ContextCompat.getDrawable(this, DrawableIds.ic_launcher);
        }


        // The chosen drawable is drawn into a 96x96 bitmap for the large icon; below API 21 the
        // canvas is filled white first.
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        if (Build.VERSION.SDK_INT < 21) {
            canvas.drawColor(Color.WHITE);
        }
        iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        iconDrawable.draw(canvas);

        // The tithi index is used directly as an array index, so tithi_name needs at least 30
        // entries to cover index 29.
        String title = getResources().getStringArray(ArrayIds.tithi_name)[tithiIndex];

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the builder comes from ChannelContext's tithi channel, which also
            // receives the title.
            notificationBuilder = new ChannelContext(this).createTithiNotificationBuilder(title);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        NotificationCompat.Builder builder = notificationBuilder;

        builder.setTicker(title);
        builder.setLargeIcon(icon);

        builder.setSmallIcon(iconId);
        builder.setContentTitle(title);
        Intent rIntent = new Intent(this, StarterActivity.class);
        // Request code 0 with the StarterActivity intent makes this the same PendingIntent that
        // NotifService uses for events.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, rIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setLights(Color.RED, 1000, 1000);

        if (AppPreferences.getInstance().isNotiSoundEnabled(this))
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the tithi index as id makes a later notification for the same index replace the
        // earlier one.
        notificationManager.notify(tithiIndex, builder.build());
    }
}
