/*
 * Adapts a Runnable to a task completion listener, so AppServices.fetchRemoteConfig can tell its
 * caller when fetching has finished.
 */
package app.services;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the given listener once the remote config task has completed.
 */

final class CompleteListener<TResult> implements OnCompleteListener<Boolean> {
    final Runnable listener;

    CompleteListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NotNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            Boolean result = task.getResult();
        }
        // Runs after success and failure alike, so the caller continues even when the fetch fails.
        listener.run();
    }
}
