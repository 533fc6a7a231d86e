package app.services;

import android.location.Location;

import d.b.b.b.h.d_2;
import d.b.b.b.h.i;

import org.jetbrains.annotations.NotNull;

final class LocationTaskListener<TResult> implements d_2<Location> {
    final LocationCallback callback;

    LocationTaskListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a(@NotNull i<Location> task) {
        // Every path that does not yield a non-null location ends in onLocationUnavailable, so the
        // callback gets exactly one call per task result.
        if (task.p()) {
            Location result = task.l();
            if (result != null) {
                Location location = task.l();
                if (location != null) {
                    this.callback.onLocation(location.getLatitude(), location.getLongitude());
                    return;
                }
            }
        }
        this.callback.onLocationUnavailable();
    }
}
