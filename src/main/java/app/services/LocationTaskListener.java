/*
 * Maps a finished last-location task to a LocationCallback: coordinates on a non-null result,
 * otherwise onLocationUnavailable.
 */
package app.services;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

final class LocationTaskListener<TResult> implements OnCompleteListener<Location> {
    final LocationCallback callback;

    LocationTaskListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(@NotNull Task<Location> task) {
        // A failed task, and a successful one with no location, both lead to
        // onLocationUnavailable, so one callback method runs per completion.
        if (task.isSuccessful()) {
            Location result = task.getResult();
            if (result != null) {
                Location location = task.getResult();
                if (location != null) {
                    this.callback.onLocation(location.getLatitude(), location.getLongitude());
                    return;
                }
            }
        }
        this.callback.onLocationUnavailable();
    }
}
