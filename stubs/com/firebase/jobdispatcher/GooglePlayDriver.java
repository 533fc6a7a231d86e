// Stand-in for Firebase JobDispatcher (no registry serves it): the driver hands each job to Android's JobScheduler, which runs GooglePlayReceiver.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/**
 * Schedules through Android's JobScheduler here, unlike the library, whose driver hands jobs to
 * Google Play services.
 */
public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    int schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int id = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) return JobScheduler.RESULT_SUCCESS;
        PersistableBundle extras = new PersistableBundle();
        extras.putString(GooglePlayReceiver.SERVICE, job.service);
        extras.putString(GooglePlayReceiver.TAG, job.tag);
        extras.putPersistableBundle(GooglePlayReceiver.EXTRAS, GooglePlayReceiver.persistable(job.extras));
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(context, GooglePlayReceiver.class))
                .setExtras(extras).setPersisted(job.lifetime == Lifetime.FOREVER);
        if (job.recurring) {
            info.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            info.setMinimumLatency(job.trigger.windowStart * 1000L).setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        return scheduler.schedule(info.build());
    }
}
