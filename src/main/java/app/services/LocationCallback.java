package app.services;

/**
 * requestLocation reports through exactly one of these three outcomes.
 */
public interface LocationCallback {
    void onLocation(double latitude, double longitude);
    void onLocationUnavailable();
    void onPermissionDenied();
}
