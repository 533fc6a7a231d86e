package com.talmelio.v2.basecal.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.settings.AppPreferences;
import app.calendar.CalendarUtil;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.talmelio.basecal.StringResources;

import java.util.Calendar;

public class TalmelioJobService extends JobService {

    // declare the task to allow cancellation
    @SuppressLint("StaticFieldLeak")
    private AsyncTask jobTask;

    @Override
    public boolean onStartJob(final JobParameters job) {

        // Tithi notifications are on by default for app codes other than CALBD, as for pushes;
        // each run checks whether an important tithi has just ended.
        boolean tithiOn = true;
        if ("CALBD".equalsIgnoreCase(getString(StringResources.default_app_code))) {
            tithiOn = AppPreferences.getInstance().getBooleanResource(this, StringResources.pref_noti_tithi_key);
        }
        if (tithiOn) {
            startService(new Intent(this, TithiService.class).setAction("com.talmelio.v2.basecal.service.action.ACTION_CHECK_TITHI"));
        }

        // From API 26 on, background service starts are restricted. Above 25 the events are
        // therefore shown from an AsyncTask inside the job instead of through NotifService.
        if (Build.VERSION.SDK_INT <= 25 /**Build.VERSION_CODES.N_MR1*/) {
            int hour = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)).get(Calendar.HOUR_OF_DAY);
            // Events are shown only between 7:00 and 11:59 in the region's time.
            if (hour >= 7 && hour < 12) {
                NotifService.startNotifService(getApplicationContext());
            }
            return false;
        } else {
            // The hour is read here, when the job starts, not when the background task runs.
            final int hour = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)).get(Calendar.HOUR_OF_DAY);
            jobTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objs) {
                    if (hour >= 7 && hour < 12) {
                        EventNotifier.getInstance().showDailyEvents(TalmelioJobService.this);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object aVoid) {
                    // Tell the framework that the job has completed and doesn't need to be rescheduled
                    jobFinished(job, false);
                }
            };

            jobTask.execute();
        }
        // Answers the question: "Is there still work going on?"
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Only the AsyncTask branch has cancellable work. Returning true asks for the job to be
        // rescheduled.
        if (Build.VERSION.SDK_INT > 25 /**Build.VERSION_CODES.N_MR1*/ && jobTask != null) {
            jobTask.cancel(true);
            return true;
        }
        // Answers the question: "Should this job be retried?"
        return false;
    }
}
