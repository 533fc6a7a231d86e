/*
 * Holds a latitude and longitude as BigDecimal; new BigDecimal(double) keeps the double's exact
 * binary value, so 0.1 becomes a long expansion.
 */
package app.geo;

import java.math.BigDecimal;

public class Coordinate {
    private BigDecimal latitude;
    private BigDecimal longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = new BigDecimal(latitude);
        this.longitude = new BigDecimal(longitude);
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }
}
