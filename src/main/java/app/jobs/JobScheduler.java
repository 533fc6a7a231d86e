package app.jobs;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.e_2;
import com.firebase.jobdispatcher.g_2;
import com.firebase.jobdispatcher.l;
import com.firebase.jobdispatcher.v;
import com.firebase.jobdispatcher.w;

public class JobScheduler {

    private static final JobScheduler instance = new JobScheduler();

    public static JobScheduler getInstance() {
        return instance;
    }

    private JobScheduler() {

    }

    /**
     * Each call builds a new driver and dispatcher and submits the job under the same fixed tag
     * string.
     */
    public void schedule(Context context, Class jobClass, Bundle dataBundle) {

        g_2 driver = new g_2(context);
        e_2 dispatcher = new e_2(driver);


        l.b_2 builder = dispatcher.a();
        builder.y(jobClass);
        builder.z("scar-repeating-job");

        builder.v(true);
        builder.u(2);
        // The second argument is 30 * 60 = 1800.
        builder.A(w.b(0, 30 * 60));
        builder.w(true);
        builder.x(v.e);
        builder.t(dataBundle);

        dispatcher.b(builder.s());
    }
}
