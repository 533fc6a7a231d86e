/*
 * Lets the user pick two dates and shows the span between them. onCreate reads the type extra,
 * labels the screen, wires both picker rows to pickDate and calls showResult once. Each confirmed
 * pick replaces firstDate or secondDate and calls showResult again, which redraws every result
 * from those two fields. firstDate starts null and secondDate starts at now.
 */
package com.talmelio.v2.basecal.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.widget.picker.DatePickerBuilder;

import app.bitmap.LanvomexFormatter;
import app.calendar.lunar.MonthFields;
import app.calendar.lunar.TimeFields;
import app.settings.DigitFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Age (extra com.talmelio.calc.date.type 0) or the span between two dates (type 1). The first
 * date (the birth date) is picked through birth_day_picker, the second (today until another is
 * picked) through other_date_pcker. The span is shown in years, months and days, in days, and in
 * weeks and days, hours, minutes and seconds; an age also lists the next three birthdays.
 */
public class DateCalculatorActivity extends BaseThemeActivity {

    private int type;
    private Calendar firstDate;
    /**
     * Starts at the current instant, time of day included. A pick replaces it with midnight of the
     * chosen day.
     */
    private Calendar secondDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        // The theme must be set before setContentView so that the inflated layout takes the
        // current theme's attributes.
        setTheme(getCurrentThemeId());
        setContentView(LayoutIds.activity_date_calculator);
        Toolbar toolbar = findViewById(ViewIds.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Set on the action bar too, so the window title set later leaves the toolbar's alone.
        actionBar.setTitle("");
        setTitle("");
        // Any value other than 0 acts as the two-date mode. The labels choose on type == 0, and
        // showResult skips the birthdays whenever type != 0.
        type = getIntent().getIntExtra("com.talmelio.calc.date.type", 0);
        toolbar.setTitle(type == 0 ? StringResources.age_calculate : StringResources.day_to_day);
        ((TextView) findViewById(ViewIds.birth_date)).setText(type == 0 ? StringResources.birthday : StringResources.day_one);
        findViewById(ViewIds.birth_day_picker).setOnClickListener(v -> pickDate(true));
        findViewById(ViewIds.other_date_pcker).setOnClickListener(v -> pickDate(false));
        showResult();
    }

    private void pickDate(final boolean first) {
        Calendar now = Calendar.getInstance();
        // A first-date pick opens on the earlier pick or, before any pick, on today. A second-date
        // pick opens on secondDate, which is never null.
        Calendar shown = first && firstDate != null ? firstDate : first ? now : secondDate;
        DatePickerBuilder picker = new DatePickerBuilder();
        picker.setContext(this);
        picker.setOnDateSetListener((view, year, month, day) -> {
            // Midnight in the default zone. The month is 0-based, as the picker passes it.
            Calendar picked = new GregorianCalendar(year, month, day);
            if (first) {
                firstDate = picked;
            } else {
                secondDate = picked;
            }
            showResult();
        });
        picker.setTitleFormatter(calendar -> LanvomexFormatter.getInstance().formatLongDate(this, calendar));
        picker.setTitleEnabled(true);
        picker.setMonthNames(getResources().getStringArray(ArrayIds.months_eng_assamese));
        picker.setDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        // Months 0 and 11 are January and December. With the current year Y, the range runs from 1
        // January of Y-150 to 31 December of Y+100.
        picker.setMinDate(now.get(Calendar.YEAR) - 150, 0, 1);
        picker.setMaxDate(now.get(Calendar.YEAR) + 100, 11, 31);
        picker.create().show();
    }

    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    private String count(long value, int unit) {
        // count(3, days) gives 3 in the digits DigitFormatter chooses for this context, then a
        // space and the days string.
        return DigitFormatter.format(value, this) + " " + getString(unit);
    }

    /**
     * The results stay hidden until the first date is picked.
     */
    private void showResult() {
        LanvomexFormatter formatter = LanvomexFormatter.getInstance();
        setText(ViewIds.calc_date, formatter.formatLongDate(this, secondDate));
        if (firstDate == null) {
            return;
        }
        setText(ViewIds.birth_date, formatter.formatLongDate(this, firstDate));
        // getDateDifference carries the days in the lunar-year field and the years in the
        // lunar-day field.
        MonthFields ymd = formatter.getDateDifference(firstDate, secondDate);
        setText(ViewIds.y_result, count(ymd.getLunarDay(), StringResources.years) + " " + count(ymd.getLunarMonth(), StringResources.month)
                + " " + count(ymd.getLunarYear(), StringResources.days));
        TimeFields span = formatter.getElapsedTime(firstDate, secondDate);
        // getElapsedTime's fields are read by position, not by name. Start year feeds the day
        // total, start day the weeks, start month the days beside the weeks, start millis the
        // hours, end millis the minutes and step millis the seconds.
        setText(ViewIds.d_result, count(span.getStartYear(), StringResources.days));
        setText(ViewIds.weeks, count(span.getStartDay(), StringResources.weeks));
        setText(ViewIds.days, count(span.getStartMonth(), StringResources.days));
        setText(ViewIds.hours, count(span.getStartMillis(), StringResources.hours));
        setText(ViewIds.minutes, count(span.getEndMillis(), StringResources.minutes));
        setText(ViewIds.seconds, count(span.getStepMillis(), StringResources.seconds));
        findViewById(ViewIds.year_based_result).setVisibility(View.VISIBLE);
        findViewById(ViewIds.day_based_result).setVisibility(View.VISIBLE);
        // The two-date mode ends here; only the age mode lists birthdays.
        if (type != 0) {
            return;
        }
        // The next birthday is the first one after the second date.
        int years = secondDate.get(Calendar.YEAR) - firstDate.get(Calendar.YEAR);
        Calendar next = (Calendar) firstDate.clone();
        next.add(Calendar.YEAR, years);
        // A birthday on the second date itself counts as past. If the first date is the 10th of
        // March and the second is the 5th of March thirty years later, years stays 30. On or after
        // the 10th it becomes 31, because secondDate is never earlier than that midnight.
        if (!next.after(secondDate)) {
            years++;
        }
        int[] views = {ViewIds.bday_1, ViewIds.bday_2, ViewIds.bday_3};
        for (int i = 0; i < views.length; i++) {
            next = (Calendar) firstDate.clone();
            // Each anniversary is added to a fresh clone of the first date. Calendar.add therefore
            // moves a 29 February birth to 28 February in common years, and the drift does not
            // carry into the next anniversary.
            next.add(Calendar.YEAR, years + i);
            setText(views[i], formatter.formatLongDate(this, next));
            findViewById(views[i]).setVisibility(View.VISIBLE);
        }
        findViewById(ViewIds.bday_title).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The four overrides below are left empty, so this screen does nothing on a theme change,
     * dialog dismissal, purchase result or remote config load.
     */
    @Override
    public void onThemeChanged(int themeId) {
    }

    @Override
    public void onThemeDialogDismissed() {
    }

    @Override
    protected void onPurchaseResult() {
    }

    @Override
    protected void onRemoteConfigLoaded() {
    }
}
