package app.services;

import android.content.Context;
import android.location.Location;

import c.h.e.a;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import d.b.b.b.h.i;

import org.jetbrains.annotations.NotNull;

/**
 * Location retrieval using FusedLocationProviderClient
 */

public final class LocationHelper {
    public static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public final void requestLocation(@NotNull final Context context, @NotNull final LocationCallback callback) {
        // Any result other than 0 counts as denied. The callback then fires on the calling thread
        // and no location client is created.
        if (a.a(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            callback.onPermissionDenied();
            return;
        }
        final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        final i<Location> task = client.j();
        // The result is reported later through LocationTaskListener.
        task.c(new LocationTaskListener<>(callback));
    }
}
