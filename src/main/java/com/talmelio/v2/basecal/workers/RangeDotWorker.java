package com.talmelio.v2.basecal.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talmelio.basecal.StringResources;

import java.util.Calendar;

import app.calendar.CalendarUtil;

/**
 * Writes the event masks of the twelve months before and the twelve after the current one (whose
 * mask is HomeCalDotWorker's), the home pager's nearby pages.
 */
public class RangeDotWorker extends Worker {

    public RangeDotWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Calendar month = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -12);
        for (int i = 0; i <= 24; i++, month.add(Calendar.MONTH, 1)) {
            if (i != 12) {
                HomeCalDotWorker.writeMonthMask(context, month);
            }
        }
        return Result.success();
    }
}
