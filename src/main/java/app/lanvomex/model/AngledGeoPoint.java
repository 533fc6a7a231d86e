/*
 * Holds a latitude, longitude, angle and name with no setters, sorts from highest latitude to
 * lowest, and converts back to GeoPoint without the angle.
 */
package app.lanvomex.model;

public class AngledGeoPoint implements Comparable<AngledGeoPoint> {

    private double latitude;
    private double longitude;
    private float angle;
    private String name;

    public AngledGeoPoint(double lat, double lng, float angle, String name) {
        this.latitude = lat;
        this.longitude = lng;
        this.angle = angle;
        this.name = name;
    }

    /**
     * Only latitude counts and the order is descending, so a point with a higher latitude sorts
     * first; points with equal latitude compare as 0 even when equals is false.
     */
    @Override
    public int compareTo(AngledGeoPoint obj2) {
        if (obj2.latitude > latitude) {
            return 1;
        }
        if (obj2.latitude < latitude) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AngledGeoPoint.class != o.getClass()) return false;

        AngledGeoPoint that = (AngledGeoPoint) o;

        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Float.compare(that.angle, angle) != 0) return false;
        // name is dereferenced here and in hashCode, so it must be non-null.
        return name.equals(that.name);
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // +0.0f and -0.0f are equal under !=, so both hash as 0.
        result = 31 * result + (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
        result = 31 * result + name.hashCode();
        return result;
    }

    public String getName() {
        return name;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Drops the angle and replaces the name with the fixed name "P".
     */
    public GeoPoint toPlainPoint() {
        return new GeoPoint(latitude, longitude, "P");
    }

    public GeoPoint toNamedPoint() {
        return new GeoPoint(latitude, longitude, name);
    }
}
