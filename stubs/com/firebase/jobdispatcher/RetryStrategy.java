// Stand-in for Firebase JobDispatcher (no registry serves it): a retry strategy (Android's JobScheduler backs off itself).
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
