// Stand-in for Firebase JobDispatcher (no registry serves it): the Android JobService that JobScheduler runs; it starts the app's JobService with ACTION_EXECUTE.
package com.firebase.jobdispatcher;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * An Android JobService run by JobScheduler in this stub, unlike the library, where Google Play
 * services delivers jobs to this receiver.
 */
public class GooglePlayReceiver extends android.app.job.JobService {
    static final String SERVICE = "jobdispatcher.service", TAG = "jobdispatcher.tag", EXTRAS = "jobdispatcher.extras";

    @Override
    public boolean onStartJob(JobParameters params) {
        execute(this, params.getExtras());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /** Starts the job's JobService: what JobScheduler's run of this service does. */
    public static void execute(Context context, PersistableBundle job) {
        PersistableBundle extras = job.getPersistableBundle(EXTRAS);
        context.startService(new Intent(JobService.ACTION_EXECUTE).setClassName(context, job.getString(SERVICE))
                .putExtra(TAG, job.getString(TAG)).putExtra(EXTRAS, extras == null ? null : new Bundle(extras)));
    }

    static PersistableBundle persistable(Bundle bundle) {
        PersistableBundle out = new PersistableBundle();
        if (bundle == null) return out;
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v instanceof String) out.putString(key, (String) v);
            else if (v instanceof Integer) out.putInt(key, (Integer) v);
            else if (v instanceof Long) out.putLong(key, (Long) v);
            else if (v instanceof Double) out.putDouble(key, (Double) v);
            else if (v instanceof Boolean) out.putBoolean(key, (Boolean) v);
        }
        return out;
    }
}
