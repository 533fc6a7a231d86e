package app.bangla.solar.day;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Sunrise and sunset of a civil day at a place: the sun's centre 0.833 degrees below the horizon
 * (refraction and semi-diameter), from the solar position series of the Astronomical Almanac.
 */
public final class DayBoundaries {

    public enum CalculationType { PANJIKA }

    private DayBoundaries() {
    }

    /**
     * Returns {sunrise, sunset} in timeZone for the Y/M/D of date (read in date's own zone), at
     * latitude and longitude in degrees (north and east positive).
     */
    public static Calendar[] getSunriseSunset(CalculationType type, TimeZone timeZone, Calendar date,
            double latitude, double longitude) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        long midnight = utc.getTimeInMillis();
        Calendar[] bounds = new Calendar[2];
        for (int i = 0; i < 2; i++) {
            double minutes = 720 - 4 * longitude; // first guess: local noon, in UT minutes
            for (int pass = 0; pass < 3; pass++) {
                minutes = eventMinutes(midnight + (long) (minutes * 60000), latitude, longitude, i == 0);
            }
            bounds[i] = Calendar.getInstance(timeZone);
            bounds[i].setTimeInMillis(midnight + Math.round(minutes * 60000));
        }
        return bounds;
    }

    /** UT minutes after the day's 0h of sunrise (rising) or sunset, with the sun taken at millis. */
    private static double eventMinutes(long millis, double latitude, double longitude, boolean rising) {
        double t = (millis / 86400000.0 + 2440587.5 - 2451545.0) / 36525.0;
        double l0 = Math.toRadians((280.46646 + t * (36000.76983 + t * 0.0003032)) % 360);
        double m = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t));
        double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
        double c = Math.sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t))
                + Math.sin(2 * m) * (0.019993 - 0.000101 * t) + Math.sin(3 * m) * 0.000289;
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = Math.toRadians(Math.toDegrees(l0) + c - 0.00569 - 0.00478 * Math.sin(omega));
        double eps = Math.toRadians(23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60
                + 0.00256 * Math.cos(omega));
        double decl = Math.asin(Math.sin(eps) * Math.sin(lambda));
        double y = Math.pow(Math.tan(eps / 2), 2);
        double eqTime = 4 * Math.toDegrees(y * Math.sin(2 * l0) - 2 * e * Math.sin(m)
                + 4 * e * y * Math.sin(m) * Math.cos(2 * l0) - 0.5 * y * y * Math.sin(4 * l0)
                - 1.25 * e * e * Math.sin(2 * m));
        double lat = Math.toRadians(latitude);
        double cosH = (Math.cos(Math.toRadians(90.833)) - Math.sin(lat) * Math.sin(decl))
                / (Math.cos(lat) * Math.cos(decl));
        double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
        double noon = 720 - 4 * longitude - eqTime;
        return rising ? noon - 4 * h : noon + 4 * h;
    }
}
