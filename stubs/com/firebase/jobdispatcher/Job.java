// Stand-in for Firebase JobDispatcher (no registry serves it): a job: which JobService runs, under what tag, when and how often.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job {
    final String service, tag;
    final boolean recurring, replaceCurrent;
    final int lifetime;
    final Trigger trigger;
    final Bundle extras;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        recurring = b.recurring;
        replaceCurrent = b.replaceCurrent;
        lifetime = b.lifetime;
        trigger = b.trigger;
        extras = b.extras;
    }

    public static final class Builder {
        private String service, tag;
        private boolean recurring, replaceCurrent;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private Trigger trigger = Trigger.NOW;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /**
         * The strategy is ignored here; the library keeps it for rescheduling.
         */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Checks nothing in this stub, unlike the library, whose builder validates the job, such
         * as its tag and service, before building it.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
