/*
 * Fills one forecast row from a ForecastItem: part of day and 12-hour time, the day name on the
 * first row of a day, temperature, icon, description and humidity. The background alternates by
 * day id, and the dark-theme flag behind it is read once in the constructor. Views are looked up
 * on the first bind only. The item's time in seconds is read in either a calendar for the
 * default_country region or the device's default calendar.
 */
package com.talmelio.basecal.ui.calendar.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.calendarcommonhelper.model.ForecastItem;

import app.settings.DigitFormatter;
import app.settings.ThemeColors;
import app.calendar.CalendarUtil;
import app.bitmap.HijriCalendar;

import java.util.Calendar;

public class ForecastItemView extends FrameLayout {
    private TextView dayNameView, timeView, descView, humidityView, tempView, creditView;
    /**
     * Keeps the last formatted humidity string, set on each bind.
     */
    private String humidityText;
    private AppCompatImageView iconView;
    /**
     * darkTheme is fixed at construction, and initialized makes bindViews run only once.
     */
    private boolean darkTheme, initialized = false;

    public ForecastItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(context);
    }

    private void applyTheme(Context context) {
        darkTheme = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
    }

    private void bindViews() {
        //Find views.
        dayNameView = findViewById(ViewIds.day_name);
        timeView = findViewById(ViewIds.time_for);
        iconView = findViewById(ViewIds.img);
        descView = findViewById(ViewIds.w_desc);
        humidityView = findViewById(ViewIds.w_humidity);
        tempView = findViewById(ViewIds.temp_val);
    }

    private void bindWithCountryTime(ForecastItem item) {
        //Get the Calendar instance from country code.
        String countryCode = getContext().getString(StringResources.default_country);
        Calendar calendar = CalendarUtil.getCalendarForRegion(countryCode);
        // The 1000L literal keeps the seconds-to-milliseconds product in long arithmetic, so large
        // timestamps do not overflow an int.
        calendar.setTimeInMillis(item.getTime() * 1000L);
        //Bind other views.
        bindTime(item, calendar);
    }

    private void bindWithLocalTime(ForecastItem item) {
        //Get the Calendar instance from local setting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTime() * 1000L);
        //Bind other views.
        bindTime(item, calendar);
    }

    /**
     * The 24-hour value picks the part-of-day text and the 12-hour value is shown; at 13:00,
     * HOUR_OF_DAY 13 gives b_dupur and HOUR gives 1, so the label is that text, "1" and the ta
     * suffix.
     */
    private void bindTime(ForecastItem item, Calendar calendar) {
        //Set background color.
        setRowBackground(item.getDayId());
        //Set day part and hour minute.
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        String dayPart = partOfDayName(hour24);
        int hour12 = calendar.get(Calendar.HOUR);
        // Calendar.HOUR reports 0 at noon and at midnight, which is shown as 12.
        if (hour12 == 0) hour12 = 12;
        String timeFor = dayPart + " " + DigitFormatter.formatInt(hour12, getContext()) + getContext().getString(StringResources.ta);
        timeView.setText(timeFor);
        //Day name. Show for first entry for each day id.
        if (item.isFirstItem()) {
            String dayName = HijriCalendar.getDayName(getContext(), calendar);
            dayNameView.setText(dayName);
            dayNameView.setVisibility(VISIBLE);
        } else {
            // Hiding it explicitly stops a view bound earlier for a first item from keeping its
            // day label.
            dayNameView.setVisibility(GONE);
        }
    }

    /**
     * With 27 degrees this gives "27.0", then the degree string, a space and the celcious string.
     */
    private void setTemparature(float temp) {
        //Set temperature
        String tempText = DigitFormatter.formatFloat(temp, "%.1f", getContext());
        String tempDetailed = tempText + getContext().getString(StringResources.degree) + " " + getContext().getString(StringResources.celcious);
        tempView.setText(tempDetailed);
    }

    public void setRowBackground(int dayId) {
        //Set row background based on the day id.
        int fillColor;
        // Negative odd ids give a remainder of -1, not 0, so they also take the second color.
        if (dayId % 2 == 0) {
            if (!darkTheme) fillColor = 0xFFFAFAFA;
            else fillColor = ThemeColors.colorFor(ThemeColors.ColorRole.LIST_DARK_ITEM);
        } else {
            if (!darkTheme) fillColor = 0xFFF5F5F5;
            else fillColor = ThemeColors.colorFor(ThemeColors.ColorRole.LIST_LITE_ITEM);
        }
        setBackgroundColor(fillColor);
    }

    /**
     * Maps every hour from 0 to 23 to a bucket (0–3, 4–5, 6–11, 12–15, 16–17, 18–19, 20–23), and
     * any other value returns an empty string.
     */
    public String partOfDayName(int hour24) {
        switch (hour24) {
            case 4:
            case 5:
                return getContext().getString(StringResources.b_vor);
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return getContext().getString(StringResources.b_sokal);
            case 12:
            case 13:
            case 14:
            case 15:
                return getContext().getString(StringResources.b_dupur);
            case 16:
            case 17:
                return getContext().getString(StringResources.b_boikal);
            case 18:
            case 19:
                return getContext().getString(StringResources.b_sondhya);
            case 20:
            case 21:
            case 22:
            case 23:
                return getContext().getString(StringResources.b_ratri);
            case 0:
            case 1:
            case 2:
            case 3:
                return getContext().getString(StringResources.b_majh_ratri);
            default:
                return "";
        }
    }

    /**
     * wDesc must be non-null because it is trimmed. Each call rebinds every field, so the same
     * view can be bound again with another item.
     */
    public void bind(ForecastItem forecastItem, String wDesc, boolean preferForecastCountryTime) {

        //View binding(One time).
        if (!initialized) {
            bindViews();
            initialized = true;
        }

        //Bind Time - start.
        if (preferForecastCountryTime) {
            bindWithCountryTime(forecastItem);
        } else {
            bindWithLocalTime(forecastItem);
        }
        //Bind Time - end.

        //Set temperature
        setTemparature(forecastItem.getTemp());
        //Set Weather icon.
        int weatherIconId = getContext().getResources().getIdentifier("w" + forecastItem.getIcon(), "drawable", getContext().getPackageName());
        iconView.setImageResource(weatherIconId);
        iconView.setVisibility(VISIBLE);
        //Set description.
        descView.setText(wDesc.trim());
        //Set humidity.
        humidityText = DigitFormatter.formatInt((int) forecastItem.getHumidity(), getContext()) + " " + getContext().getString(StringResources.humid_val);
        humidityView.setText(humidityText.trim());
    }

    /**
     * Looks up the credit view lazily, and does nothing when the layout lacks it or the name is
     * empty; otherwise the credit text is followed by a newline and the name in parentheses.
     */
    public void setCreditCity(String cityName) {
        if (creditView == null) {
            creditView = findViewById(ViewIds.credit);
        }

        if (creditView != null && !TextUtils.isEmpty(cityName)) {
            String credit = getContext().getString(StringResources.credit_openweathermap_org) + "\n(" + cityName + ")";
            creditView.setText(credit);
        }
    }
}
