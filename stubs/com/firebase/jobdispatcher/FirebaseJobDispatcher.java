// Stand-in for Firebase JobDispatcher (no registry serves it): builds jobs and schedules them through its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (driver.schedule(job) != android.app.job.JobScheduler.RESULT_SUCCESS) {
            throw new IllegalStateException("Could not schedule " + job.tag);
        }
    }
}
