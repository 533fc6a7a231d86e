package app.services;

import d.b.b.b.h.d_2;
import d.b.b.b.h.i;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the given listener once the remote config task has completed.
 */

final class CompleteListener<TResult> implements d_2<Boolean> {
    final Runnable listener;

    CompleteListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public final void a(@NotNull i<Boolean> task) {
        if (task.p()) {
            Boolean result = task.l();
        }
        // Runs whatever the check above found, so the caller resumes even when the task did not
        // pass it.
        listener.run();
    }
}
