/*
 * Registers a recurring job with Firebase JobDispatcher through the Google Play driver, running
 * the given service class with the given extras.
 */
package app.jobs;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class JobScheduler {

    private static final JobScheduler instance = new JobScheduler();

    public static JobScheduler getInstance() {
        return instance;
    }

    private JobScheduler() {

    }

    public void schedule(Context context, Class jobClass, Bundle dataBundle) {

        GooglePlayDriver driver = new GooglePlayDriver(context);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);


        Job.Builder builder = dispatcher.newJobBuilder();
        builder.setService(jobClass);
        // The tag is fixed and replace-current is set, so each call replaces the job scheduled
        // earlier instead of adding another.
        builder.setTag("scar-repeating-job");

        builder.setRecurring(true);
        builder.setLifetime(Lifetime.FOREVER);
        // The window bounds are in seconds: 0 to 30 * 60 = 1800.
        builder.setTrigger(Trigger.executionWindow(0, 30 * 60));
        builder.setReplaceCurrent(true);
        builder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
        builder.setExtras(dataBundle);

        // mustSchedule throws when scheduling fails instead of returning a result code.
        dispatcher.mustSchedule(builder.build());
    }
}
