/*
 * Asks the fused location provider for the last known location once fine-location permission is
 * granted, and reports through a LocationCallback. LocationTaskListener turns the task outcome
 * into that callback.
 */
package app.services;

import android.content.Context;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

/**
 * Location retrieval using FusedLocationProviderClient
 */

public final class LocationHelper {
    public static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public final void requestLocation(@NotNull final Context context, @NotNull final LocationCallback callback) {
        // 0 is PERMISSION_GRANTED. Without fine-location permission only onPermissionDenied is
        // called, and no request is made.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            callback.onPermissionDenied();
            return;
        }
        final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // The last known location can be null when the device has no recent fix.
        final Task<Location> task = client.getLastLocation();
        task.addOnCompleteListener(new LocationTaskListener<>(callback));
    }
}
