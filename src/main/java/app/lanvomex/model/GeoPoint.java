/*
 * Holds a latitude, longitude and name; it sorts by latitude in ascending order, the opposite of
 * AngledGeoPoint, and withAngle builds an AngledGeoPoint from it.
 */
package app.lanvomex.model;

public class GeoPoint implements Comparable<GeoPoint> {

    private double latitude;
    private double longitude;
    private String name;

    public GeoPoint(double lat, double lng, String name) {
        this.latitude = lat;
        this.longitude = lng;
        this.name = name;
    }

    /**
     * Orders by latitude alone, so points at the same latitude compare as 0 whatever their
     * longitude or name.
     */
    @Override
    public int compareTo(GeoPoint obj2) {
        if (obj2.latitude < latitude) {
            return 1;
        }
        if (obj2.latitude > latitude) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GeoPoint.class != o.getClass()) return false;

        GeoPoint geoPoint = (GeoPoint) o;

        if (Double.compare(geoPoint.latitude, latitude) != 0) return false;
        if (Double.compare(geoPoint.longitude, longitude) != 0) return false;
        // name must be non-null for equals and hashCode.
        return name.equals(geoPoint.name);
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
        result = 31 * result + name.hashCode();
        return result;
    }

    public AngledGeoPoint withAngle(float angle) {
        return new AngledGeoPoint(latitude, longitude, angle, name);
    }
}
